/*
 * Runnable that calls initSdk again with the captured activity and gameId; SdkInitListener posts
 * it 5000 ms after a failure. It uses the captured gameId, not the host's current one, so
 * initSdk's checks apply to the original request.
 */
package app.belmenex;

import androidx.fragment.app.FragmentActivity;

public class InitRetryTask implements Runnable {

    public final BaseGameManager host;

    public final FragmentActivity activity;

    public final long gameId;

    public InitRetryTask(BaseGameManager host, FragmentActivity activity, long gameId) {
        this.host = host;
        this.activity = activity;
        this.gameId = gameId;
    }

    @Override
    public void run() {
        host.initSdk(activity, gameId);
    }
}
