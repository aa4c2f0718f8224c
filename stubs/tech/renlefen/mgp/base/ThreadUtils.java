// Stand-in for the SudMGP game SDK's thread helper (an SDK internal, not rebuilt): queues work for the UI thread.
package tech.renlefen.mgp.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /** Always queued, even when called on the UI thread. */
    public static void postUITask(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
