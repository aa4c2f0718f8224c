// Stand-in for Agora RTM's channel member (a messaging service, not served here); only the members the app calls.
package io.agora.rtm;

/** Who, in which channel: the sender handed to channel listeners. */
public class RtmChannelMember {
    private final String userId;
    private final String channelId;

    public RtmChannelMember(String userId, String channelId) {
        this.userId = userId;
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelId() {
        return channelId;
    }
}
