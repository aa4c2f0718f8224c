/*
 * Turns the SDK's conversation list into a list of summary maps built by
 * RongChatManager.buildConversationSummary and hands the whole list to the JavaScript callback in
 * one invoke. A null list and an SDK error both report null, while an empty list reports an empty
 * list, so the caller can tell a failure from having no conversations.
 */
package app.chat;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.weex.bridge.JSCallback;

/**
 * Callback that receives the conversation list from the RongCloud SDK
 * and returns a summary of each conversation to the JavaScript caller.
 */
public class ConversationListCallback extends RongIMClient.ResultCallback<List<Conversation>> {
    public final RongChatManager manager;
    public final JSCallback callback;

    public ConversationListCallback(RongChatManager manager, JSCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<Conversation> conversations) {
        if (conversations == null) {
            if (this.callback != null) {
                this.callback.invoke(null);
            }
        } else {
            List<HashMap<String, Object>> result = new ArrayList<>();
            for (int i = 0; i < conversations.size(); i++) {
                Conversation conv = conversations.get(i);
                String targetId = conv.getTargetId();
                // Each summary is built from the conversation's target id with the same fixed
                // extra arguments, 1, 0 and 0, for every entry.
                HashMap<String, Object> entry = this.manager.buildConversationSummary(targetId, 1, conv, 0, 0);
                result.add(entry);
            }
            if (this.callback != null) {
                this.callback.invoke(result);
            }
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode code) {
        if (this.callback != null) {
            this.callback.invoke(null);
        }
    }
}
