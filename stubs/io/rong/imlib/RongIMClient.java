// Stand-in for the RongCloud IM SDK's client (an IM server, not served here): connection by token and an in-memory store of this user's conversations and messages.
package io.rong.imlib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;

/**
 * The user id is the token itself. All callbacks run synchronously on the calling thread, before the
 * call returns. The store stays readable after disconnect(); logout() closes it. Sends and recalls need
 * CONNECTED; a send while not connected is stored as FAILED and reported through onError.
 */
public class RongIMClient {

    /**
     * The SDK's ErrorCode has many more members; this stub defines only these five.
     */
    public enum ErrorCode {
        UNKNOWN(-1),
        REJECTED_BY_BLACKLIST(405),
        RC_NET_CHANNEL_INVALID(30001),
        DATABASE_ERROR(33002),
        PARAMETER_ERROR(33003);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ConnectionErrorCode {
        UNKNOWN(-1),
        RC_CONN_TOKEN_INCORRECT(31004);

        private final int value;

        ConnectionErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS, DATABASE_OPEN_ERROR
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback {
        public abstract void onDatabaseOpened(DatabaseOpenStatus status);

        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * Unlike the SDK's enum, this one has no KICKED_OFFLINE_BY_OTHER_CLIENT (3), so a
             * login from another device never shows up as a status.
             */
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), UNCONNECTED(2), TOKEN_INCORRECT(4),
            SIGN_OUT(12), SUSPEND(13);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    /** left = how many more messages of the same batch follow (offline messages arrive as one batch on connect). */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.UNCONNECTED;
    /** Whose store is open: set by connect, kept by disconnect, cleared by logout. */
    private static volatile String currentUserId;
    private static volatile ConnectionStatusListener statusListener;
    private static volatile OnReceiveMessageListener receiveListener;
    private static final List<OnReceiveMessageListener> RECEIVE_LISTENERS = new CopyOnWriteArrayList<>();

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---- connection ----

    /** An empty token fails with RC_CONN_TOKEN_INCORRECT; otherwise the token is the user id. */
    public static void connect(String token, ConnectCallback callback) {
        // A token of only spaces also fails here. Any other string connects at once, with none of
        // the server check the SDK makes on the token.
        if (token == null || token.trim().isEmpty()) {
            if (callback != null) {
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            }
            return;
        }
        String userId = token;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        currentUserId = userId;
        if (callback != null) {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(userId);
        }
        List<Message> waiting = MessageStore.takePending(userId);
        for (int i = 0; i < waiting.size(); i++) {
            dispatchReceived(waiting.get(i), waiting.size() - 1 - i);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        if (listener != null && !RECEIVE_LISTENERS.contains(listener)) {
            RECEIVE_LISTENERS.add(listener);
        }
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        RECEIVE_LISTENERS.remove(listener);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Goes offline; the local store stays open for reads. */
    public void disconnect() {
        if (status != ConnectionStatusListener.ConnectionStatus.UNCONNECTED
                && status != ConnectionStatusListener.ConnectionStatus.SIGN_OUT) {
            setStatus(ConnectionStatusListener.ConnectionStatus.UNCONNECTED);
        }
    }

    /** Goes offline and closes this user's store. */
    public void logout() {
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
    }

    static void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        if (status == s) {
            return;
        }
        status = s;
        ConnectionStatusListener l = statusListener;
        if (l != null) {
            l.onChanged(s);
        }
    }

    static boolean isConnected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    static String userId() {
        return currentUserId;
    }

    static void dispatchReceived(Message stored, int left) {
        OnReceiveMessageListener single = receiveListener;
        if (single != null) {
            single.onReceived(MessageStore.copy(stored), left);
        }
        for (OnReceiveMessageListener l : RECEIVE_LISTENERS) {
            l.onReceived(MessageStore.copy(stored), left);
        }
    }

    // ---- sending ----

    private interface SendSink {
        void attached(Message m);

        void progress(Message m, int p);

        void success(Message m);

        void error(Message m, ErrorCode code);
    }

    private static SendSink sink(final IRongCallback.ISendMessageCallback cb) {
        return new SendSink() {
            @Override
            public void attached(Message m) {
                if (cb != null) {
                    cb.onAttached(m);
                }
            }

            @Override
            public void progress(Message m, int p) {
                if (cb instanceof IRongCallback.ISendMediaMessageCallback) {
                    ((IRongCallback.ISendMediaMessageCallback) cb).onProgress(m, p);
                }
            }

            @Override
            public void success(Message m) {
                if (cb != null) {
                    cb.onSuccess(m);
                }
            }

            @Override
            public void error(Message m, ErrorCode code) {
                if (cb != null) {
                    cb.onError(m, code);
                }
            }
        };
    }

    private static SendSink sink(final SendImageMessageCallback cb) {
        return new SendSink() {
            @Override
            public void attached(Message m) {
                if (cb != null) {
                    cb.onAttached(m);
                }
            }

            @Override
            public void progress(Message m, int p) {
                if (cb != null) {
                    cb.onProgress(m, p);
                }
            }

            @Override
            public void success(Message m) {
                if (cb != null) {
                    cb.onSuccess(m);
                }
            }

            @Override
            public void error(Message m, ErrorCode code) {
                if (cb != null) {
                    cb.onError(m, code);
                }
            }
        };
    }

    /**
     * Fills in message (id, direction, sender, time, status, uid) and stores it in this user's
     * conversation with its target. Empty target id or no content: PARAMETER_ERROR, not stored.
     * No open store: RC_NET_CHANNEL_INVALID, not stored. Not connected: stored as FAILED,
     * RC_NET_CHANNEL_INVALID. A media body is "uploaded" in memory: its remote URL becomes its local one.
     */
    private static void send(Message message, SendSink sink) {
        if (message == null) {
            sink.error(null, ErrorCode.PARAMETER_ERROR);
            return;
        }
        String user = currentUserId;
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(user);
        message.setSentTime(System.currentTimeMillis());
        if (message.getTargetId() == null || message.getTargetId().isEmpty()
                || message.getConversationType() == null || message.getContent() == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            sink.error(message, ErrorCode.PARAMETER_ERROR);
            return;
        }
        if (user == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            sink.error(message, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        message.setSentStatus(Message.SentStatus.SENDING);
        MessageStore.insert(user, message);
        sink.attached(message);
        if (!isConnected()) {
            MessageStore.setSentStatus(user, message.getMessageId(), Message.SentStatus.FAILED);
            message.setSentStatus(Message.SentStatus.FAILED);
            sink.error(message, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        if (upload(message.getContent())) {
            // A single progress report of 100 is all a media send gets here; the SDK reports
            // progress in steps while the file uploads.
            sink.progress(message, 100);
        }
        String uid = MessageStore.newUid();
        MessageStore.markSent(user, message.getMessageId(), uid);
        message.setSentStatus(Message.SentStatus.SENT);
        message.setUId(uid);
        sink.success(message);
    }

    /** Returns whether the content is a media body (whose remote URL is then set). */
    private static boolean upload(MessageContent content) {
        if (content instanceof ImageMessage) {
            ImageMessage m = (ImageMessage) content;
            m.setRemoteUri(m.getLocalUri());
            return true;
        }
        if (content instanceof SightMessage) {
            SightMessage m = (SightMessage) content;
            m.setMediaUrl(m.getLocalPath());
            return true;
        }
        if (content instanceof HQVoiceMessage) {
            HQVoiceMessage m = (HQVoiceMessage) content;
            m.setMediaUrl(m.getLocalPath());
            return true;
        }
        return false;
    }

    /**
     * pushContent and pushData are ignored by every send in this stub; the SDK passes them on for
     * the push notification an offline receiver gets.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        send(message, sink(callback));
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        send(Message.obtain(targetId, type, content), sink(callback));
    }

    public void sendMediaMessage(Message message, String pushContent, String pushData,
                                 IRongCallback.ISendMediaMessageCallback callback) {
        send(message, sink(callback));
    }

    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, SendImageMessageCallback callback) {
        send(Message.obtain(targetId, type, content), sink(callback));
    }

    // ---- messages ----

    private static <T> void ok(ResultCallback<T> cb, T value) {
        if (cb != null) {
            cb.onSuccess(value);
        }
    }

    private static void fail(ResultCallback<?> cb, ErrorCode code) {
        if (cb != null) {
            cb.onError(code);
        }
    }

    /** Newest first: up to count messages older than oldestMessageId (-1 = from the newest). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        if (type == null || targetId == null || count <= 0) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        ok(callback, MessageStore.history(user, type, targetId, oldestMessageId, count));
    }

    /** onSuccess(null) when there is no such message. */
    public void getMessage(int messageId, ResultCallback<Message> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        ok(callback, MessageStore.get(user, messageId));
    }

    /** onSuccess(null) when no sent message has this UID. */
    public void getMessageByUid(String uid, ResultCallback<Message> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        ok(callback, MessageStore.getByUid(user, uid));
    }

    /** Stores message.getSentStatus() for the stored message with message.getMessageId(). */
    public void setMessageSentStatus(Message message, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        if (message == null || message.getSentStatus() == null
                || !MessageStore.setSentStatus(user, message.getMessageId(), message.getSentStatus())) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        ok(callback, true);
    }

    /** Replaces the received-status flags (read 1, listened 2); a read message no longer counts as unread. */
    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        if (!MessageStore.setReceivedStatus(user, messageId, status)) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        ok(callback, true);
    }

    /** Sets the stored message's local extra (Message.getExtra), not its content's extra. */
    public void setMessageExtra(int messageId, String extra, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        if (!MessageStore.setExtra(user, messageId, extra)) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        ok(callback, true);
    }

    /**
     * Only a message this user sent successfully (and not already recalled) can be recalled, while
     * connected. Its stored content (and message's) becomes a RecallNotificationMessage, which onSuccess gets.
     */
    public void recallMessage(Message message, String pushContent, ResultCallback<RecallNotificationMessage> callback) {
        String user = currentUserId;
        if (user == null || !isConnected()) {
            fail(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
            return;
        }
        Message stored = message == null ? null : MessageStore.get(user, message.getMessageId());
        if (stored == null
                || stored.getMessageDirection() != Message.MessageDirection.SEND
                || stored.getSentStatus() != Message.SentStatus.SENT
                || stored.getContent() instanceof RecallNotificationMessage) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        RecallNotificationMessage notice =
                new RecallNotificationMessage(user, System.currentTimeMillis(), stored.getObjectName());
        MessageStore.setContent(user, stored.getMessageId(), notice);
        message.setContent(notice);
        ok(callback, notice);
    }

    /** Deletes every message of the conversation (the conversation itself stays listed). */
    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        if (type == null || targetId == null) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        ok(callback, MessageStore.deleteConversationMessages(user, type, targetId));
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        if (messageIds == null || messageIds.length == 0) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        ok(callback, MessageStore.deleteMessages(user, messageIds));
    }

    // ---- conversations ----

    /** Listed conversations of the given types (all types when none given), most recently active first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        ok(callback, MessageStore.list(user, types));
    }

    /** onSuccess(null) when the conversation is not in the list. */
    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        ok(callback, MessageStore.getConversation(user, type, targetId));
    }

    /** Takes the conversation off the list and clears its unread count and draft; messages stay. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        if (type == null || targetId == null) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        ok(callback, MessageStore.remove(user, type, targetId));
    }

    /** Unread messages over listed conversations of these types (all types when null or empty). */
    public void getUnreadCount(Conversation.ConversationType[] types, ResultCallback<Integer> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        ok(callback, MessageStore.unreadCount(user, types));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        ok(callback, MessageStore.unreadCount(user, type, targetId));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        ok(callback, MessageStore.unreadCount(user, (Conversation.ConversationType[]) null));
    }

    /** Marks every received message of the conversation read. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        if (type == null || targetId == null) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        ok(callback, MessageStore.clearUnread(user, type, targetId));
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        if (type == null || targetId == null || targetId.isEmpty()) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        MessageStore.saveDraft(user, type, targetId, content);
        ok(callback, true);
    }

    /** onSuccess(null) when there is no draft. */
    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        String user = currentUserId;
        if (user == null) {
            fail(callback, ErrorCode.DATABASE_ERROR);
            return;
        }
        ok(callback, MessageStore.getDraft(user, type, targetId));
    }
}
