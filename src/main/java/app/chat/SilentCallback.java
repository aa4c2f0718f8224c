/*
 * Messaging-SDK result callback that discards both success results and failure info.
 */
package app.chat;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

public class SilentCallback implements ResultCallback {
    public SilentCallback(RtcManager mgr) {
    }
    @Override
    public void onSuccess(Object args) {
    }
    @Override
    public void onFailure(ErrorInfo info) {
    }
}
