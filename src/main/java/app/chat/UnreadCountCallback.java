package app.chat;

import io.rong.imlib.RongIMClient;

import org.apache.weex.bridge.JSCallback;

/**
 * Callback that receives an unread message count and invokes a
 * JSCallback with it, or with 0 on error.
 */
public class UnreadCountCallback extends RongIMClient.ResultCallback<Integer> {
    public final JSCallback callback;

    public UnreadCountCallback(RongChatManager manager, JSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Integer count) {
        if (this.callback != null) {
            // The count is passed on unchanged; since errors report 0, JS cannot tell a failure
            // from having no unread messages.
            this.callback.invoke(count);
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode code) {
        if (this.callback != null) {
            this.callback.invoke(0);
        }
    }
}
