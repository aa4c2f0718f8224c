/*
 * Login result handler that passes a numeric code to the JS callback given at construction, once
 * per outcome.
 */
package app.chat;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

import org.apache.weex.bridge.JSCallback;

/**
 * Reports the messaging login to JS as a number: 0 on success, the SDK error code on failure.
 */
public class RtmLoginCallback implements ResultCallback {
    public final JSCallback callback;
    /**
     * The manager is accepted but not kept.
     */
    public RtmLoginCallback(RtcManager mgr, JSCallback callback) {
        this.callback = callback;
    }
    @Override
    public void onFailure(ErrorInfo info) {
        // Without a JS callback the outcome is dropped.
        if (this.callback != null) {
            int code = info.getErrorCode();
            this.callback.invoke(code);
        }
    }
    @Override
    public void onSuccess(Object args) {
        if (this.callback != null) {
            this.callback.invoke(0);
        }
    }
}
