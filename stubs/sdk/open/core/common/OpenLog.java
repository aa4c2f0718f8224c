// Stand-in for the Tencent QQ open SDK's log facade (not served by any registry); only the members CommonUtils calls.
package sdk.open.core.common;

import android.util.Log;

public final class OpenLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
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
}
