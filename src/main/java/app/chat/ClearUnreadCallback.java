/*
 * Clears unread status for every conversation in a fetched list that still reports unread
 * messages, with one SDK request per conversation, and ignores errors in fetching the list.
 */
package app.chat;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Callback that receives a list of conversations and clears the unread
 * flags of each conversation that still has unread messages.
 */
public class ClearUnreadCallback extends RongIMClient.ResultCallback<List<Conversation>> {
    public final RongChatManager manager;

    public ClearUnreadCallback(RongChatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(List<Conversation> conversations) {
        if (conversations != null) {
            for (int i = 0; i < conversations.size(); i++) {
                Conversation conv = conversations.get(i);
                // Null entries and conversations whose unread count is zero are skipped, so only
                // conversations with unread messages trigger a request.
                if (conv != null && conv.getUnreadMessageCount() != 0) {
                    String targetId = conv.getTargetId();
                    // The clear always uses the PRIVATE type, whatever type the conversation has,
                    // and its result goes to a no-op callback.
                    RongIMClient.getInstance().clearMessagesUnreadStatus(
                        Conversation.ConversationType.PRIVATE, targetId, new NoopRongCallback(manager));
                }
            }
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode code) {
    }
}
