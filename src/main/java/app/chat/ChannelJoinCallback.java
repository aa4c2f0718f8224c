package app.chat;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 * Passed to the messaging channel join; the failure code is read but not reported anywhere.
 */
public class ChannelJoinCallback implements ResultCallback {

    public ChannelJoinCallback(RtcManager manager) {
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
        int code = errorInfo.getErrorCode();
    }

    @Override
    public void onSuccess(Object o) {
        Void v = (Void) o;
    }

}
