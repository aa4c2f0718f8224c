/*
 * Result handler for joining the messaging channel. Its constructor accepts the RtcManager but
 * stores nothing, so neither outcome touches any state.
 */
package app.chat;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;

/**
 * Passed to the messaging channel join; success and failure are both ignored.
 */
public class ChannelJoinCallback implements ResultCallback {

    public ChannelJoinCallback(RtcManager manager) {
    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {
    }

    @Override
    public void onSuccess(Object o) {
    }

}
