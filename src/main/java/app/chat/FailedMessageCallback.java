/*
 * Marks a returned message as failed, both in the SDK's store and in the open chat screen, but
 * only when the message belongs to the conversation this callback was created for. Errors are
 * ignored.
 */
package app.chat;

import com.chat.ChatActivity;

import app.chat.ui.ChatItem;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * Marks the received message of the target conversation as failed,
 * stores its sent status, and updates the open chat activity.
 */
public class FailedMessageCallback extends RongIMClient.ResultCallback<Message> {
    public final String targetId;

    public FailedMessageCallback(RongChatManager manager, String targetId) {
        this.targetId = targetId;
    }

    @Override
    public void onSuccess(Message message) {
        if (message != null && this.targetId.equals(message.getTargetId())) {
            message.setSentStatus(Message.SentStatus.FAILED);
            // The status set on the object is written back through setMessageSentStatus with no
            // result callback.
            RongIMClient.getInstance().setMessageSentStatus(message, null);
            if (RongChatManager.getInstance().chatActivity != null
                    && RongChatManager.getInstance().chatActivity.targetId.equals(this.targetId)) {
                ChatActivity activity = RongChatManager.getInstance().chatActivity;
                int id = message.getMessageId();
                // List items hold message ids as strings, so the numeric id is converted for
                // comparison: id 42 matches an item whose messageId is "42".
                String msgId = "" + id;
                for (int i = 0; i < activity.messageList.size(); i++) {
                    ChatItem item = activity.messageList.get(i);
                    if (item.messageId != null && item.messageId.equals(msgId)) {
                        item.status = Message.SentStatus.FAILED.getValue();
                        activity.chatAdapter.notifyDataSetChanged();
                        // Only the first matching item is updated, and the adapter is refreshed
                        // once before returning.
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode code) {
    }
}
