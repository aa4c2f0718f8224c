/*
 * A lazily created singleton. Its constructor registers one connection listener that stores the
 * latest status in the static connectionStatus, and one receive listener that routes every
 * incoming message through onReceived. toMap is the shared converter: it fills the common fields,
 * picks a numeric extra code from the content type, and for text asks textCode, which reads the
 * kind from the tag before the first '|'. buildConversationSummary and onReceived both build on
 * toMap. filterText and isWhitelistedHost read the settings fields, which stay null or zero until
 * they are set.
 */
package app.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bean.ApplyDivorce;
import com.bean.BuildRelation;
import com.bean.CancelDivorce;
import com.bean.DissolveRelation;
import com.bean.ForceDissolveRelation;
import com.bean.HintBuildRelation;
import com.bean.MakeProposal;
import com.bean.PrivateRedPacket;
import com.bean.ReplyBuildRelation;
import com.bean.ReplyDissolveRelation;
import com.bean.ReplyDivorce;
import com.bean.ReplyProposal;
import com.chat.ChatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import sdk.utils.CommonUtils;

/**
 * The private chat over RongCloud IM: sends tagged messages (the content extra names the kind,
 * e.g. "chat", "dice", "chat_gift|..."), turns stored messages into the maps the chat screen and
 * the JS list read, hands received messages to the open chat, and holds the chat settings that
 * WXMessageModule.setChatConfig sets.
 */
public class RongChatManager {
    private static RongChatManager instance;
    public static String chatToken;
    /**
     * The last status delivered to the listener set in the constructor; null until the first
     * callback.
     */
    public static RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;
    /**
     * The open chat screen that onReceived delivers to; while it is null, received messages only
     * trigger the alert.
     */
    public ChatActivity chatActivity;
    public Context context;
    public String safetyTips;
    public int imageIntimacyLimit;
    public int callIntimacyLimit;
    public int voiceIntimacyLimit;
    public int chunkSize;
    public int threshold;
    public int roseIntimacyLimit;
    /**
     * Hosts that isWhitelistedHost matches whole; only the keys are read.
     */
    public Map<String, Object> exactWhitelist;
    /**
     * Host beginnings for isWhitelistedHost, so the prefix "abc" admits the host "abcdef".
     */
    public ArrayList<String> prefixWhitelist;
    /**
     * The words that filterText masks; only the keys are read.
     */
    public Map<String, Integer> blockedKeywords;
    public int videoIntimacyLimit;
    public int maxVideoSeconds;
    public int maxVideoSizeMb;
    public int maxCompressedVideoSizeMb;
    public int textFilterMode;
    public int linkIntimacyLimit;

    /**
     * The first call builds the instance and so registers the two listeners; later calls return
     * the same object.
     */
    public static RongChatManager getInstance() {
        if (instance == null) {
            instance = new RongChatManager();
        }
        return instance;
    }

    private RongChatManager() {
        context = CommonUtils.getContext();
        RongIMClient.setConnectionStatusListener(status -> connectionStatus = status);
        // Every received message goes through onReceived; the count of messages still pending is
        // not read.
        RongIMClient.addOnReceiveMessageListener((message, left) -> {
            onReceived(message);
            return true;
        });
    }

    /** True when a link to host may be opened: an exact or prefix whitelist entry matches. */
    public boolean isWhitelistedHost(String host) {
        // A null host is never whitelisted.
        if (host == null) {
            return false;
        }
        // The exact set is checked first, then each prefix in list order; null prefixes are
        // skipped.
        if (exactWhitelist != null && exactWhitelist.containsKey(host)) {
            return true;
        }
        if (prefixWhitelist != null) {
            for (String prefix : prefixWhitelist) {
                if (prefix != null && host.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Each blocked keyword in text becomes as many '*'. */
    public String filterText(String text) {
        // Null text, or no keyword map, returns the input unchanged.
        if (text == null || blockedKeywords == null) {
            return text;
        }
        for (String keyword : blockedKeywords.keySet()) {
            // Null and empty keywords are skipped.
            if (keyword != null && !keyword.isEmpty()) {
                // Builds n '\0' chars and turns them into n '*', so "spam" in "no spam" gives "no
                // ****". Keywords apply in map iteration order, so a mask can break a later
                // overlapping keyword: after "ab" is masked, "abc" no longer matches "**c".
                text = text.replace(keyword, new String(new char[keyword.length()]).replace('\0', '*'));
            }
        }
        return text;
    }

    public void sendTextMessage(String content, String targetId, String extra, IRongCallback.ISendMessageCallback callback) {
        // Sends with no push text.
        sendTextMessageWithPush(content, targetId, extra, null, callback);
    }

    public void sendTextMessageWithPush(String content, String targetId, String extra, String pushContent, IRongCallback.ISendMessageCallback callback) {
        // The extra carries the kind tag that toMap and textCode later read back.
        TextMessage message = TextMessage.obtain(content);
        message.setExtra(extra);
        // Sent to the private conversation with targetId; pushContent becomes the push text, and
        // the following argument is passed as null.
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, message), pushContent, null, callback);
    }

    public void sendMessageWithPush(String content, String targetId, String extra, String pushContent, IRongCallback.ISendMessageCallback callback) {
        // Identical to sendTextMessageWithPush.
        sendTextMessageWithPush(content, targetId, extra, pushContent, callback);
    }

    /** A recorded voice file ("file://...amr") of the given length in seconds. */
    public void sendVoiceMessage(String fileUrl, int seconds, String targetId, String extra, IRongCallback.ISendMessageCallback callback) {
        // The file URL is parsed into a Uri, and seconds becomes the message duration that toMap
        // later reports.
        VoiceMessage message = VoiceMessage.obtain(Uri.parse(fileUrl), seconds);
        message.setExtra(extra);
        // Voice messages carry no push text.
        RongIMClient.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, message), null, null, callback);
    }

    /**
     * Mode 2: one history page of the chat with targetId older than oldestMsgId (-1 = the newest),
     * {"oldestMsgId": next page's start or -1 when this was the last, "chatList": oldest first}.
     * Mode 1: the JS list's summary of the conversation conv.
     */
    public HashMap<String, Object> buildConversationSummary(String targetId, int mode, Conversation conv, int oldestMsgId, int count) {
        HashMap<String, Object> result = new HashMap<>();
        // Mode 1 reads only conv; targetId, oldestMsgId and count matter only on the history path,
        // which every other mode takes.
        if (mode == 1) {
            // A one-element array, so the anonymous callback can store the message it receives.
            final Message[] latest = new Message[1];
            RongIMClient.getInstance().getMessage(conv.getLatestMessageId(), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    latest[0] = message;
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
            result.put("targetId", conv.getTargetId());
            result.put("unreadCount", conv.getUnreadMessageCount());
            result.put("time", conv.getSentTime());
            result.put("draft", conv.getDraft());
            // The latest message's fields are merged only if the callback has already set
            // latest[0]; toMap's "time" then overwrites the conversation's sent time.
            if (latest[0] != null) {
                result.putAll(toMap(latest[0]));
            }
            return result;
        }
        // Filled by the history callback; left empty on error.
        final List<Message> page = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, oldestMsgId, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (messages != null) {
                    page.addAll(messages);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // Reversed so chatList runs oldest first, which also makes page.get(0) the oldest message
        // for oldestMsgId.
        Collections.reverse(page);
        List<HashMap<String, Object>> chatList = new ArrayList<>();
        for (Message message : page) {
            HashMap<String, Object> map = toMap(message);
            // Messages coded -1 (unknown or malformed kinds) are left out of chatList but still
            // count toward the page size.
            if ((Integer) map.get("extra") >= 0) {
                chatList.add(map);
            }
        }
        // With count 20, a full page of 20 returns the oldest message's id as the next page's
        // start; 7 messages, or none, return -1 to mark the last page.
        result.put("oldestMsgId", page.size() < count || page.isEmpty() ? -1 : page.get(0).getMessageId());
        result.put("chatList", chatList);
        return result;
    }

    /** A stored message as the history map: content, from (0 own, 1 partner), extra code, time, status, messageId and the kind's fields. */
    public HashMap<String, Object> toMap(Message message) {
        HashMap<String, Object> map = new HashMap<>();
        MessageContent content = message.getContent();
        // "from" is 0 for messages this user sent and 1 for received ones.
        boolean own = message.getMessageDirection() == Message.MessageDirection.SEND;
        map.put("from", own ? 0 : 1);
        // Own messages use the sent time and received ones the received time.
        map.put("time", own ? message.getSentTime() : message.getReceivedTime());
        // A missing sent status becomes 0.
        map.put("status", message.getSentStatus() == null ? 0 : message.getSentStatus().getValue());
        map.put("messageId", message.getMessageId());
        // Non-text kinds keep "" as content; text overwrites it below.
        map.put("content", "");
        // state is the message-level extra that some text kinds report; tag is the content-level
        // extra that names the kind.
        String state = message.getExtra() == null ? "" : message.getExtra();
        String tag = content == null || content.getExtra() == null ? "" : content.getExtra();
        // -1 remains for null content and for any content type not matched below.
        int code = -1;
        if (content instanceof RecallNotificationMessage) {
            code = 2;
        } else if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            // The remote URI is preferred and the local one used as a fallback; "" when neither
            // exists.
            Uri uri = image.getRemoteUri() != null ? image.getRemoteUri() : image.getLocalUri();
            map.put("imageUrl", uri == null ? "" : uri.toString());
            code = 0;
        } else if (content instanceof VoiceMessage || content instanceof HQVoiceMessage) {
            boolean hq = content instanceof HQVoiceMessage;
            // HQ voice gives its local path and plain voice its URI.
            Uri uri = hq ? ((HQVoiceMessage) content).getLocalPath() : ((VoiceMessage) content).getUri();
            map.put("voiceUrl", uri == null ? "" : uri.toString());
            map.put("duration", hq ? ((HQVoiceMessage) content).getDuration() : ((VoiceMessage) content).getDuration());
            // Own voice messages always count as listened (1).
            map.put("isListened", own || (message.getReceivedStatus() != null && message.getReceivedStatus().isListened()) ? 1 : 0);
            code = 1;
        } else if (content instanceof SightMessage) {
            SightMessage sight = (SightMessage) content;
            // The tag is read as "kind|width|height", so "...|320|240" gives 320×240; fewer than
            // three parts keeps 150×150.
            String[] parts = tag.split("\\|");
            int width = 150;
            int height = 150;
            if (parts.length >= 3) {
                try {
                    width = Integer.parseInt(parts[1]);
                    height = Integer.parseInt(parts[2]);
                } catch (NumberFormatException e) {
                    // Both dimensions are reset if either fails to parse, so "x|320|abc" gives
                    // 150×150, not 320×150.
                    width = height = 150;
                }
            }
            // The remote media URL is preferred and the local path used as a fallback.
            Uri video = sight.getMediaUrl() != null ? sight.getMediaUrl() : sight.getLocalPath();
            map.put("width", width);
            map.put("height", height);
            map.put("duration", sight.getDuration());
            map.put("thumbUrl", sight.getThumbUri() == null ? "" : sight.getThumbUri().toString());
            map.put("videoUrl", video == null ? "" : video.toString());
            code = 3;
        } else if (content instanceof TextMessage) {
            String text = ((TextMessage) content).getContent();
            map.put("content", text);
            code = textCode(tag, text, state, map, own);
        }
        map.put("extra", code);
        return map;
    }

    /** The code of a text message by its tag, with the fields its JSON or tag carries. */
    private int textCode(String tag, String text, String state, HashMap<String, Object> map, boolean own) {
        // The kind is the text before the first '|'. An empty tag splits to [""] and falls to the
        // default -1. Trailing empty parts are dropped by split, so "chat_gift|a|b|c|d|" has 5
        // parts and returns -1.
        String[] parts = tag.split("\\|");
        switch (parts[0]) {
            case "chat":
                return 100;
            case "dice":
                return 101;
            case "chat_gift":
                // Name, number, value, URL and bag need six parts; "chat_gift|Rose|1|10|u|b"
                // passes with giftId "".
                if (parts.length < 6) {
                    return -1;
                }
                map.put("giftName", parts[1]);
                map.put("giftNum", parts[2]);
                map.put("giftValue", parts[3]);
                map.put("giftUrl", parts[4]);
                map.put("giftBag", parts[5]);
                map.put("giftId", parts.length >= 7 ? parts[6] : "");
                // ret1, ret2 and title come only with all ten parts; seven to nine parts give a
                // giftId but leave these "".
                map.put("giftRet1", parts.length >= 10 ? parts[7] : "");
                map.put("giftRet2", parts.length >= 10 ? parts[8] : "");
                map.put("title", parts.length >= 10 ? parts[9] : "");
                map.put("state", state);
                return 102;
            case "invite":
                // For invites the text is the room name and the tag carries roomId and avatar.
                map.put("roomName", text);
                map.put("roomId", parts.length >= 2 ? parts[1] : "");
                map.put("avatar", parts.length >= 3 ? parts[2] : "");
                return 103;
            case "voice_call_req":
                return 105;
            case "v2_hello":
                return 106;
            case "v2_reply_letter":
                return 107;
            case "become_friend":
                return 108;
            case "follow": {
                // The follow text must be exactly "a|b"; any other count of parts yields -1.
                String[] followParts = text.split("\\|");
                if (followParts.length != 2) {
                    return -1;
                }
                // the sender sees the first part, the partner the second
                map.put("content", followParts[own ? 0 : 1]);
                return 109;
            }
            case "red_packet": {
                // JSON kinds parse the text into a bean; a missing required field yields -1, and
                // content becomes the parsed id instead of the raw JSON.
                PrivateRedPacket packet = CommonUtils.fromJson(text, PrivateRedPacket.class);
                if (packet == null || packet.packetId == null || packet.type == null || packet.title == null) {
                    return -1;
                }
                map.put("content", packet.packetId);
                map.put("type", packet.type);
                map.put("title", packet.title);
                map.put("state", state);
                return 110;
            }
            case "open_red_packet":
                return 111;
            case "make_proposal": {
                MakeProposal proposal = CommonUtils.fromJson(text, MakeProposal.class);
                if (proposal == null || proposal.proposalId == null || proposal.ringId == null) {
                    return -1;
                }
                map.put("content", proposal.proposalId);
                map.put("ringId", proposal.ringId);
                // ringUrl, ringName and duration are not checked and may be null.
                map.put("ringUrl", proposal.ringUrl);
                map.put("ringName", proposal.ringName);
                map.put("duration", proposal.duration);
                map.put("state", state);
                return 112;
            }
            case "reply_proposal": {
                ReplyProposal reply = CommonUtils.fromJson(text, ReplyProposal.class);
                if (reply == null || reply.proposalId == null || reply.op == null) {
                    return -1;
                }
                map.put("content", reply.proposalId);
                map.put("op", reply.op);
                return 113;
            }
            case "apply_divorce": {
                ApplyDivorce divorce = CommonUtils.fromJson(text, ApplyDivorce.class);
                if (divorce == null || divorce.divorceId == null) {
                    return -1;
                }
                map.put("content", divorce.divorceId);
                map.put("duration", divorce.duration);
                map.put("state", state);
                return 114;
            }
            case "reply_divorce": {
                ReplyDivorce reply = CommonUtils.fromJson(text, ReplyDivorce.class);
                if (reply == null || reply.divorceId == null || reply.op == null) {
                    return -1;
                }
                map.put("content", reply.divorceId);
                map.put("op", reply.op);
                return 115;
            }
            case "force_divorce":
                return 116;
            case "auto_hello":
                return 117;
            case "build_relation": {
                BuildRelation relation = CommonUtils.fromJson(text, BuildRelation.class);
                if (relation == null || relation.opId == null || relation.type == null) {
                    return -1;
                }
                map.put("content", relation.opId);
                map.put("type", relation.type);
                map.put("tag", relation.tag);
                map.put("title1", relation.title1);
                map.put("title2", relation.title2);
                map.put("state", state);
                return 118;
            }
            case "reply_build_relation": {
                ReplyBuildRelation reply = CommonUtils.fromJson(text, ReplyBuildRelation.class);
                if (reply == null || reply.opId == null || reply.op == null) {
                    return -1;
                }
                map.put("content", reply.opId);
                map.put("op", reply.op);
                map.put("tag", reply.tag);
                return 119;
            }
            case "dissolve_relation": {
                DissolveRelation relation = CommonUtils.fromJson(text, DissolveRelation.class);
                if (relation == null || relation.opId == null || relation.type == null) {
                    return -1;
                }
                map.put("content", relation.opId);
                map.put("type", relation.type);
                map.put("tag", relation.tag);
                map.put("duration", relation.duration);
                map.put("state", state);
                return 120;
            }
            case "reply_dissolve_relation": {
                ReplyDissolveRelation reply = CommonUtils.fromJson(text, ReplyDissolveRelation.class);
                if (reply == null || reply.opId == null || reply.op == null) {
                    return -1;
                }
                map.put("content", reply.opId);
                map.put("op", reply.op);
                map.put("tag", reply.tag);
                return 121;
            }
            case "force_dissolve_relation": {
                ForceDissolveRelation relation = CommonUtils.fromJson(text, ForceDissolveRelation.class);
                if (relation == null || relation.tag == null) {
                    return -1;
                }
                map.put("tag", relation.tag);
                return 122;
            }
            case "hint_build_relation":
            case "hint_make_proposal": {
                // Both hint kinds share one bean; the code is chosen from the tag afterwards.
                HintBuildRelation hint = CommonUtils.fromJson(text, HintBuildRelation.class);
                if (hint == null || hint.opId == null) {
                    return -1;
                }
                map.put("content", hint.opId);
                map.put("tips", hint.tips);
                map.put("hint", hint.hint);
                return parts[0].equals("hint_build_relation") ? 123 : 124;
            }
            case "cancel_divorce": {
                CancelDivorce divorce = CommonUtils.fromJson(text, CancelDivorce.class);
                if (divorce == null || divorce.divorceId == null) {
                    return -1;
                }
                map.put("content", divorce.divorceId);
                // cancel_divorce takes its state from the JSON, not from the message extra.
                map.put("state", divorce.state);
                return 125;
            }
            default:
                return -1;
        }
    }

    /** A received message goes to the open chat with its sender, on the main thread, and alerts the user. */
    private void onReceived(Message message) {
        MessageContent content = message.getContent();
        HashMap<String, Object> data = new HashMap<>();
        data.put("targetId", message.getTargetId());
        // Here "extra" is the raw tag string, not the numeric code that toMap puts under the same
        // key.
        data.put("extra", content == null ? null : content.getExtra());
        data.put("messageId", message.getMessageId());
        data.put("time", message.getReceivedTime());
        // Only the listed toMap fields are copied; keys absent for the kind come through as null.
        HashMap<String, Object> fields = toMap(message);
        data.put("content", fields.get("content"));
        data.put("imageUrl", fields.get("imageUrl"));
        data.put("voiceUrl", fields.get("voiceUrl"));
        data.put("duration", fields.get("duration"));
        data.put("videoUrl", fields.get("videoUrl"));
        data.put("thumbUrl", fields.get("thumbUrl"));
        if (content instanceof TextMessage) {
            // For text the raw text replaces toMap's content, so JSON and follow kinds deliver the
            // whole text, not the extracted id or side.
            data.put("content", ((TextMessage) content).getContent());
        }
        // chatActivity is read when the post runs, so a chat closed in between receives nothing;
        // the alert plays whether or not a chat is open.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (chatActivity != null) {
                chatActivity.onIncomingMessage(data);
            }
            NotificationHelper.getInstance().playAlert("chat");
        });
    }
}
