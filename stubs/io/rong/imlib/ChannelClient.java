// Stand-in for the RongCloud IM SDK's ChannelClient (an IM server's client SDK, not served here): batch conversation removal over the same in-memory store as RongIMClient.
package io.rong.imlib;

import java.util.List;

import io.rong.imlib.model.ConversationIdentifier;

public class ChannelClient {
    private static final ChannelClient INSTANCE = new ChannelClient();

    protected ChannelClient() {
    }

    public static ChannelClient getInstance() {
        return INSTANCE;
    }

    /**
     * Takes each conversation off the list like RongIMClient.removeConversation (messages stay).
     * onSuccess(true) once all are handled, even those that were not listed; a null or empty list or
     * an entry without type/target id is PARAMETER_ERROR (nothing removed); no open store is DATABASE_ERROR.
     * Synchronous.
     */
    public void removeConversations(List<ConversationIdentifier> conversations,
                                    IRongCoreCallback.ResultCallback<Boolean> callback) {
        // Everything runs and calls back on the caller's thread before this returns; the RongCloud
        // SDK completes these calls asynchronously.
        String user = RongIMClient.userId();
        if (user == null) {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.DATABASE_ERROR);
            }
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            if (callback != null) {
                callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        for (ConversationIdentifier id : conversations) {
            if (id == null || id.getType() == null || id.getTargetId() == null) {
                if (callback != null) {
                    callback.onError(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
                }
                return;
            }
        }
        for (ConversationIdentifier id : conversations) {
            MessageStore.remove(user, id.getType(), id.getTargetId());
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }
}
