/*
 * Result handler for the messaging token renewal. The constructor takes the RtcManager without
 * keeping it, and both outcomes leave all state unchanged.
 */
package app.chat;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 * Result handler that ignores both outcomes of the messaging token renewal.
 */
public class RenewTokenCallback implements ResultCallback {
    public RenewTokenCallback(RtcManager mgr) {
    }
    @Override
    public void onSuccess(Object args) {
    }
    @Override
    public void onFailure(ErrorInfo info) {
    }
}
