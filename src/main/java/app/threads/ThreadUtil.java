/*
 * Posts the task to the main looper, so it runs later even when the caller is already on the main
 * thread.
 */
package app.threads;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    /** Runs the task on the main thread. */
    public static void execute(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
