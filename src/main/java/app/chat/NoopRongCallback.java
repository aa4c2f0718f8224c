/*
 * Result callback that accepts any value and discards both success and error.
 */
package app.chat;

import io.rong.imlib.RongIMClient;

public class NoopRongCallback extends RongIMClient.ResultCallback {
    public NoopRongCallback(RongChatManager manager) {
    }
    @Override
    public void onSuccess(Object v) {
    }
    @Override
    public void onError(RongIMClient.ErrorCode code) {
    }
}
