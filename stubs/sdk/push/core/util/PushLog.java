// Stand-in for the vivo push SDK's log facade (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.util;

import android.content.Context;
import android.util.Log;

public final class PushLog {
    public static boolean isDebugMode() {
        return Log.isLoggable("PushLog", Log.DEBUG);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logThrowable(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void logToContext(Context context, String msg) {
        Log.i("PushLog", (context == null ? "" : context.getPackageName() + ": ") + msg);
    }
}
