// Stand-in for Agora RTM's client (a messaging service, not served here); only the members the app calls, plus peer sending.
package io.agora.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A messaging client of this process. Logging in registers the user id process-wide (a later login
 * of the same id on another client takes it over); peer messages reach the client that holds the
 * target id. Callbacks run on the calling thread before the method returns; a null callback is allowed.
 */
public class RtmClient {
    static final Object LOCK = new Object();
    static final int ERR_ALREADY_JOINED = 2;
    static final int ERR_INVALID_ARGUMENT = 3;
    static final int ERR_NOT_JOINED = 4;
    static final int ERR_INVALID_TOKEN = 5;
    static final int ERR_ALREADY_LOGGED_IN = 8;
    static final int ERR_NOT_LOGGED_IN = 102;

    /**
     * User ids are registered only inside this process; in Agora RTM, login goes through the
     * service, so a peer is online only if it logged in from this same process.
     */
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();

    private final RtmClientListener listener;
    private final List<RtmChannel> channels = new ArrayList<>();
    private String userId;
    private String token;

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener)
            throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        return new RtmClient(listener);
    }

    /** Fails with ERR_INVALID_TOKEN for an empty token, and when this client is already logged in. */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (token == null || token.isEmpty()) {
            fail(callback, ERR_INVALID_TOKEN, "token is empty");
            return;
        }
        if (userId == null || userId.trim().isEmpty()) {
            fail(callback, ERR_INVALID_ARGUMENT, "user id is empty");
            return;
        }
        synchronized (LOCK) {
            if (this.userId != null) {
                fail(callback, ERR_ALREADY_LOGGED_IN, "already logged in");
                return;
            }
            RtmClient previous = ONLINE.put(userId, this);
            // The earlier holder of the id is logged out silently, and its joined channels stay as
            // they were; Agora reports such a remote login to that client through its connection
            // state callback.
            if (previous != null) {
                previous.userId = null;
            }
            this.userId = userId;
            this.token = token;
        }
        succeed(callback);
    }

    /** Leaves this client's joined channels, then frees its user id. */
    public void logout(ResultCallback<Void> callback) {
        List<RtmChannel> mine;
        synchronized (LOCK) {
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            mine = new ArrayList<>(channels);
        }
        for (RtmChannel channel : mine) {
            if (channel.isJoined()) {
                channel.leave(null);
            }
        }
        synchronized (LOCK) {
            if (userId != null && ONLINE.get(userId) == this) {
                ONLINE.remove(userId);
            }
            userId = null;
            token = null;
        }
        succeed(callback);
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        if (token == null || token.isEmpty()) {
            fail(callback, ERR_INVALID_TOKEN, "token is empty");
            return;
        }
        synchronized (LOCK) {
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            this.token = token;
        }
        succeed(callback);
    }

    /** Null for an empty channel id or a null listener; joining needs a login. */
    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        if (channelId == null || channelId.isEmpty() || listener == null) {
            return null;
        }
        RtmChannel channel = new RtmChannel(this, channelId, listener);
        synchronized (LOCK) {
            channels.add(channel);
        }
        return channel;
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /** The logged-in user id, or null. */
    String currentUserId() {
        synchronized (LOCK) {
            return userId;
        }
    }

    void forget(RtmChannel channel) {
        synchronized (LOCK) {
            channels.remove(channel);
        }
    }

    static RtmMessage copy(RtmMessage message) {
        RtmMessage copy = new RtmMessage();
        copy.setText(message.getText());
        return copy;
    }

    static void succeed(ResultCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    static void fail(ResultCallback<Void> callback, int code, String description) {
        if (callback != null) {
            callback.onFailure(new ErrorInfo(code, description));
        }
    }
}
