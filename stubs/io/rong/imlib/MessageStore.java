// Stand-in for the RongCloud IM SDK's local message database (an IM server's client SDK, not served here): per-user conversations and messages kept in memory.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Every method is synchronized on the class. Stored messages are never handed out: callers get copies
 * (the content object is shared), so a change only sticks through an explicit update.
 */
final class MessageStore {

    private static final class Conv {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        boolean listed = true;
        String draft;
        long operationTime;

        Conv(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    /** user id -> (type:targetId -> conversation). */
    private static final Map<String, Map<String, Conv>> USERS = new HashMap<>();
    /** user id -> ids of messages delivered while that user was not connected. */
    private static final Map<String, List<Integer>> PENDING = new HashMap<>();
    /**
     * Messages live only in memory and ids restart at 1 after reset; the SDK keeps them in a local
     * database that survives app restarts.
     */
    private static int nextMessageId = 1;

    private MessageStore() {
    }

    static synchronized void reset() {
        USERS.clear();
        PENDING.clear();
        nextMessageId = 1;
    }

    /**
     * The UID is a random UUID made on the device; in RongCloud, the server assigns a message's
     * UID.
     */
    static String newUid() {
        return UUID.randomUUID().toString();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + ":" + targetId;
    }

    private static Map<String, Conv> convs(String user) {
        Map<String, Conv> m = USERS.get(user);
        if (m == null) {
            m = new LinkedHashMap<>();
            USERS.put(user, m);
        }
        return m;
    }

    private static Conv conv(String user, Conversation.ConversationType type, String targetId, boolean create) {
        Map<String, Conv> m = convs(user);
        Conv c = m.get(key(type, targetId));
        if (c == null && create) {
            c = new Conv(type, targetId);
            c.operationTime = System.currentTimeMillis();
            m.put(key(type, targetId), c);
        }
        return c;
    }

    private static Message findStored(String user, int messageId) {
        for (Conv c : convs(user).values()) {
            for (Message m : c.messages) {
                if (m.getMessageId() == messageId) {
                    return m;
                }
            }
        }
        return null;
    }

    static Message copy(Message m) {
        if (m == null) {
            return null;
        }
        Message c = new Message();
        c.setConversationType(m.getConversationType());
        c.setTargetId(m.getTargetId());
        c.setMessageId(m.getMessageId());
        c.setMessageDirection(m.getMessageDirection());
        c.setSenderUserId(m.getSenderUserId());
        c.setReceivedStatus(m.getReceivedStatus() == null ? null : new Message.ReceivedStatus(m.getReceivedStatus().getFlag()));
        c.setSentStatus(m.getSentStatus());
        c.setReceivedTime(m.getReceivedTime());
        c.setSentTime(m.getSentTime());
        c.setContent(m.getContent());
        c.setObjectName(m.getObjectName());
        c.setExtra(m.getExtra());
        c.setUId(m.getUId());
        return c;
    }

    /** Gives m the next message id and stores a copy in its conversation, which becomes listed again. */
    static synchronized void insert(String user, Message m) {
        m.setMessageId(nextMessageId++);
        Conv c = conv(user, m.getConversationType(), m.getTargetId(), true);
        c.listed = true;
        c.messages.add(copy(m));
    }

    static synchronized void addPending(String user, int messageId) {
        List<Integer> ids = PENDING.get(user);
        if (ids == null) {
            ids = new ArrayList<>();
            PENDING.put(user, ids);
        }
        ids.add(messageId);
    }

    /** Removes and returns (as copies) the messages that waited for this user to connect. */
    static synchronized List<Message> takePending(String user) {
        List<Integer> ids = PENDING.remove(user);
        List<Message> out = new ArrayList<>();
        if (ids != null) {
            for (Integer id : ids) {
                Message m = findStored(user, id);
                if (m != null) {
                    out.add(copy(m));
                }
            }
        }
        return out;
    }

    static synchronized Message get(String user, int messageId) {
        return copy(findStored(user, messageId));
    }

    static synchronized Message getByUid(String user, String uid) {
        if (uid == null) {
            return null;
        }
        for (Conv c : convs(user).values()) {
            for (Message m : c.messages) {
                if (uid.equals(m.getUId())) {
                    return copy(m);
                }
            }
        }
        return null;
    }

    static synchronized boolean setSentStatus(String user, int messageId, Message.SentStatus status) {
        Message m = findStored(user, messageId);
        if (m == null) {
            return false;
        }
        m.setSentStatus(status);
        return true;
    }

    static synchronized boolean markSent(String user, int messageId, String uid) {
        Message m = findStored(user, messageId);
        if (m == null) {
            return false;
        }
        m.setSentStatus(Message.SentStatus.SENT);
        m.setUId(uid);
        return true;
    }

    static synchronized boolean setReceivedStatus(String user, int messageId, Message.ReceivedStatus status) {
        Message m = findStored(user, messageId);
        if (m == null) {
            return false;
        }
        m.setReceivedStatus(new Message.ReceivedStatus(status == null ? 0 : status.getFlag()));
        return true;
    }

    static synchronized boolean setExtra(String user, int messageId, String extra) {
        Message m = findStored(user, messageId);
        if (m == null) {
            return false;
        }
        m.setExtra(extra);
        return true;
    }

    static synchronized boolean setContent(String user, int messageId, MessageContent content) {
        Message m = findStored(user, messageId);
        if (m == null) {
            return false;
        }
        m.setContent(content);
        return true;
    }

    /** Newest first: up to count messages with an id below oldestMessageId (all when it is <= 0). */
    static synchronized List<Message> history(String user, Conversation.ConversationType type, String targetId,
                                              int oldestMessageId, int count) {
        List<Message> out = new ArrayList<>();
        Conv c = conv(user, type, targetId, false);
        if (c == null) {
            return out;
        }
        for (int i = c.messages.size() - 1; i >= 0 && out.size() < count; i--) {
            Message m = c.messages.get(i);
            if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) {
                out.add(copy(m));
            }
        }
        return out;
    }

    static synchronized boolean deleteConversationMessages(String user, Conversation.ConversationType type, String targetId) {
        Conv c = conv(user, type, targetId, false);
        if (c == null) {
            return false;
        }
        c.messages.clear();
        c.operationTime = System.currentTimeMillis();
        return true;
    }

    static synchronized boolean deleteMessages(String user, int[] ids) {
        boolean any = false;
        for (int id : ids) {
            for (Conv c : convs(user).values()) {
                for (int i = 0; i < c.messages.size(); i++) {
                    if (c.messages.get(i).getMessageId() == id) {
                        c.messages.remove(i);
                        any = true;
                        break;
                    }
                }
            }
        }
        return any;
    }

    private static int unread(Conv c) {
        if (!c.listed) {
            return 0;
        }
        int n = 0;
        for (Message m : c.messages) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE
                    && (m.getReceivedStatus() == null || !m.getReceivedStatus().isRead())) {
                n++;
            }
        }
        return n;
    }

    /** Marks every received message of the conversation read; false if there is no such conversation. */
    static synchronized boolean clearUnread(String user, Conversation.ConversationType type, String targetId) {
        Conv c = conv(user, type, targetId, false);
        if (c == null) {
            return false;
        }
        for (Message m : c.messages) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                Message.ReceivedStatus s = m.getReceivedStatus() == null ? new Message.ReceivedStatus(0) : m.getReceivedStatus();
                s.setRead();
                m.setReceivedStatus(s);
            }
        }
        return true;
    }

    /** Drops the conversation from the list (its messages stay, read); it returns with its next message. */
    static synchronized boolean remove(String user, Conversation.ConversationType type, String targetId) {
        Conv c = conv(user, type, targetId, false);
        if (c == null || !c.listed) {
            return false;
        }
        clearUnread(user, type, targetId);
        c.listed = false;
        c.draft = null;
        return true;
    }

    static synchronized int unreadCount(String user, Conversation.ConversationType type, String targetId) {
        Conv c = conv(user, type, targetId, false);
        return c == null ? 0 : unread(c);
    }

    /** Total unread of listed conversations whose type is in types (all types when types is null or empty). */
    static synchronized int unreadCount(String user, Conversation.ConversationType[] types) {
        int n = 0;
        for (Conv c : convs(user).values()) {
            if (typeIn(c.type, types)) {
                n += unread(c);
            }
        }
        return n;
    }

    private static boolean typeIn(Conversation.ConversationType t, Conversation.ConversationType[] types) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (Conversation.ConversationType x : types) {
            if (x == t) {
                return true;
            }
        }
        return false;
    }

    private static long lastTime(Conv c) {
        if (c.messages.isEmpty()) {
            return c.operationTime;
        }
        Message m = c.messages.get(c.messages.size() - 1);
        return Math.max(m.getSentTime(), m.getReceivedTime());
    }

    private static int lastId(Conv c) {
        return c.messages.isEmpty() ? 0 : c.messages.get(c.messages.size() - 1).getMessageId();
    }

    private static Conversation snapshot(Conv c) {
        Conversation s = new Conversation();
        s.setConversationType(c.type);
        s.setTargetId(c.targetId);
        s.setUnreadMessageCount(unread(c));
        s.setDraft(c.draft);
        if (!c.messages.isEmpty()) {
            Message m = c.messages.get(c.messages.size() - 1);
            s.setLatestMessage(m.getContent());
            s.setLatestMessageId(m.getMessageId());
            s.setObjectName(m.getObjectName());
            s.setSenderUserId(m.getSenderUserId());
            s.setSentTime(m.getSentTime());
            s.setReceivedTime(m.getReceivedTime());
            s.setSentStatus(m.getSentStatus());
            s.setReceivedStatus(m.getReceivedStatus() == null ? null : new Message.ReceivedStatus(m.getReceivedStatus().getFlag()));
        }
        return s;
    }

    /** Listed conversations of the given types, most recently active first. */
    static synchronized List<Conversation> list(String user, Conversation.ConversationType[] types) {
        List<Conv> cs = new ArrayList<>();
        for (Conv c : convs(user).values()) {
            if (c.listed && typeIn(c.type, types)) {
                cs.add(c);
            }
        }
        // Conversations are ordered only by last activity; pinned conversations, which the SDK
        // lists first, are not kept here.
        Collections.sort(cs, new Comparator<Conv>() {
            @Override
            public int compare(Conv a, Conv b) {
                int byTime = Long.compare(lastTime(b), lastTime(a));
                return byTime != 0 ? byTime : Integer.compare(lastId(b), lastId(a));
            }
        });
        List<Conversation> out = new ArrayList<>();
        for (Conv c : cs) {
            out.add(snapshot(c));
        }
        return out;
    }

    static synchronized Conversation getConversation(String user, Conversation.ConversationType type, String targetId) {
        Conv c = conv(user, type, targetId, false);
        return c == null || !c.listed ? null : snapshot(c);
    }

    static synchronized void saveDraft(String user, Conversation.ConversationType type, String targetId, String draft) {
        Conv c = conv(user, type, targetId, true);
        c.listed = true;
        c.draft = draft;
        c.operationTime = System.currentTimeMillis();
    }

    static synchronized String getDraft(String user, Conversation.ConversationType type, String targetId) {
        Conv c = conv(user, type, targetId, false);
        return c == null ? null : c.draft;
    }
}
