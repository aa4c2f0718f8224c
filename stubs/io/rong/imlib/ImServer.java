// Stand-in for the RongCloud IM server's side (the server is not served here): how a peer's message reaches the signed-in user, plus a dropped link.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Server-side entries for tests and runs; the app never calls these. The "signed-in user" is the one
 * whose store RongIMClient.connect opened (kept across disconnect, cleared by logout).
 */
public final class ImServer {

    private ImServer() {
    }

    /**
     * A peer sends content to the signed-in user: the message is stored as RECEIVED (unread) in the
     * PRIVATE conversation with fromUserId, which is listed again if it was removed, and given a UID.
     * If the user is connected, the receive listener(s) get it now (left = 0); otherwise they get it
     * on the next connect. Returns a copy of the stored message.
     *
     * @throws IllegalStateException when no user is signed in
     * @throws IllegalArgumentException when fromUserId is empty or content is null
     */
    public static Message deliverFromPeer(String fromUserId, MessageContent content) {
        String user = RongIMClient.userId();
        if (user == null) {
            throw new IllegalStateException("no user signed in to deliver to");
        }
        if (fromUserId == null || fromUserId.isEmpty() || content == null) {
            throw new IllegalArgumentException("fromUserId and content are required");
        }
        long now = System.currentTimeMillis();
        Message m = Message.obtain(fromUserId, Conversation.ConversationType.PRIVATE, content);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSenderUserId(fromUserId);
        m.setSentStatus(Message.SentStatus.RECEIVED);
        m.setReceivedStatus(new Message.ReceivedStatus(0));
        m.setSentTime(now);
        m.setReceivedTime(now);
        m.setUId(MessageStore.newUid());
        MessageStore.insert(user, m);
        if (RongIMClient.isConnected()) {
            RongIMClient.dispatchReceived(m, 0);
        } else {
            MessageStore.addPending(user, m.getMessageId());
        }
        return MessageStore.copy(m);
    }

    /** Forgets every user's conversations and messages, and signs out (for test isolation). */
    public static void reset() {
        RongIMClient.getInstance().logout();
        MessageStore.reset();
    }
}
