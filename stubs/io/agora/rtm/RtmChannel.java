// Stand-in for Agora RTM's channel (a messaging service, not served here); only the members the app calls.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A channel handle of one client. Members are the joined handles of this process with the same
 * channel id; a message sent goes to every member under another user id. Callbacks run on the
 * calling thread; a null callback is allowed.
 */
public class RtmChannel {
    /**
     * Channel membership lives only in this process's memory, so only handles created here ever
     * see each other; in Agora RTM, membership is kept by the service and spans devices.
     */
    private static final Map<String, List<RtmChannel>> JOINED = new HashMap<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private String memberId;
    private boolean released;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    /**
     * Joining finishes before this method returns, with member listeners and the callback run on
     * the calling thread; the Agora SDK completes a join later and calls back on its own thread.
     */
    public void join(ResultCallback<Void> callback) {
        String userId = client.currentUserId();
        List<RtmChannel> others;
        synchronized (RtmClient.LOCK) {
            if (released) {
                RtmClient.fail(callback, RtmClient.ERR_INVALID_ARGUMENT, "channel released");
                return;
            }
            if (userId == null) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (memberId != null) {
                RtmClient.fail(callback, RtmClient.ERR_ALREADY_JOINED, "already joined");
                return;
            }
            List<RtmChannel> members = JOINED.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                JOINED.put(channelId, members);
            }
            others = othersThan(members, userId);
            members.add(this);
            memberId = userId;
        }
        RtmChannelMember member = new RtmChannelMember(userId, channelId);
        for (RtmChannel other : others) {
            other.listener.onMemberJoined(member);
        }
        RtmClient.succeed(callback);
    }

    public void leave(ResultCallback<Void> callback) {
        String userId;
        List<RtmChannel> others;
        synchronized (RtmClient.LOCK) {
            if (memberId == null) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_JOINED, "not in channel");
                return;
            }
            userId = memberId;
            memberId = null;
            List<RtmChannel> members = JOINED.get(channelId);
            members.remove(this);
            if (members.isEmpty()) {
                JOINED.remove(channelId);
            }
            others = othersThan(members, userId);
        }
        RtmChannelMember member = new RtmChannelMember(userId, channelId);
        for (RtmChannel other : others) {
            other.listener.onMemberLeft(member);
        }
        RtmClient.succeed(callback);
    }

    /** Leaves if joined; the handle cannot join again. */
    public void release() {
        if (isJoined()) {
            leave(null);
        }
        synchronized (RtmClient.LOCK) {
            released = true;
        }
        client.forget(this);
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        String from;
        List<RtmChannel> others;
        synchronized (RtmClient.LOCK) {
            if (memberId == null) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_JOINED, "not in channel");
                return;
            }
            if (message == null) {
                RtmClient.fail(callback, RtmClient.ERR_INVALID_ARGUMENT, "message is null");
                return;
            }
            from = memberId;
            others = othersThan(JOINED.get(channelId), from);
        }
        RtmChannelMember sender = new RtmChannelMember(from, channelId);
        for (RtmChannel other : others) {
            other.listener.onMessageReceived(RtmClient.copy(message), sender);
        }
        RtmClient.succeed(callback);
    }

    boolean isJoined() {
        synchronized (RtmClient.LOCK) {
            return memberId != null;
        }
    }

    private static List<RtmChannel> othersThan(List<RtmChannel> members, String userId) {
        List<RtmChannel> others = new ArrayList<>();
        for (RtmChannel member : members) {
            if (!userId.equals(member.memberId)) {
                others.add(member);
            }
        }
        return others;
    }
}
