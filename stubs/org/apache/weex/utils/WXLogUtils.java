// Stand-in for Weex's WXLogUtils (Weex SDK not loadable on this host).
package org.apache.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void d(String msg) {
        Log.d("weex", String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e("weex", tag, e);
    }
}
