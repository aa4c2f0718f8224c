// Stand-in for Tencent Bugly's CrashReport (crash reporting to an outside server, not served here): reports go to the log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w("CrashReport", "user " + userId, throwable);
    }
}
