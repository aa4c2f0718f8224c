// Stand-in for Agora RTM's channel listener (a messaging service, not served here); only the callbacks the app implements.
package io.agora.rtm;

import java.util.List;

/** Told about one joined channel; calls come on the thread of the member that acted. */
public interface RtmChannelListener {
    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);

    void onAttributesUpdated(List<RtmChannelAttribute> attributes);

    /**
     * Never raised in this stub; Agora reports member count changes through it.
     */
    void onMemberCountUpdated(int memberCount);
}
