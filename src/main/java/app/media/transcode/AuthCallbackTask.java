/*
 * Reports a NotifyManager's authorization status to an IntListener as an integer; AuthCheckTask
 * posts it to the main looper after a licence check.
 */
package app.media.transcode;

import app.video.IntListener;

public class AuthCallbackTask implements Runnable {

    public final NotifyManager checker;
    public final IntListener callback;

    public AuthCallbackTask(NotifyManager checker, IntListener callback) {
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Authorized maps to 1, UnAuthorized to 0, and any other status, such as UnCheck, to -1.
        if (this.checker.authStatus == NotifyManager.AuthStatus.Authorized) {
            this.callback.onValue(1);
        } else if (this.checker.authStatus == NotifyManager.AuthStatus.UnAuthorized) {
            this.callback.onValue(0);
        } else {
            this.callback.onValue(-1);
        }
    }
}
