package app.chat;

import io.rong.imlib.RongIMClient;

/**
 * Connect callback that ignores the database open status,
 * success and errors.
 */
public class ConnectStateCallback extends RongIMClient.ConnectCallback {
    public ConnectStateCallback(RongChatManager manager) {
    }

    /**
     * Callers receive no signal from the connection attempt, whether it succeeds or fails.
     */
    @Override
    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
    }

    @Override
    public void onSuccess(String userId) {
    }

    @Override
    public void onError(RongIMClient.ConnectionErrorCode code) {
    }
}
