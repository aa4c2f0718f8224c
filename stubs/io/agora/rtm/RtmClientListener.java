// Stand-in for Agora RTM's client listener (a messaging service, not served here); only the callbacks the app implements.
package io.agora.rtm;

import java.util.Map;

/** Told about one client; onMessageReceived carries peer messages sent to its logged-in user. */
public interface RtmClientListener {
    /**
     * This stub's client never calls this; Agora calls it on login, logout and dropped links.
     */
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);

    void onTokenPrivilegeWillExpire();
}
