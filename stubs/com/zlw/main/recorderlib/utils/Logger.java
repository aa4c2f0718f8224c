// Stand-in for ZlwAudioRecorder's Logger (library not served from Maven Central): writes to logcat.
package com.zlw.main.recorderlib.utils;

import android.util.Log;

import java.util.Locale;

public class Logger {
    /** Error line. */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Info line. */
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Error line built with String.format. */
    public static void e(String tag, String format, Object... args) {
        Log.e(tag, String.format(Locale.getDefault(), format, args));
    }
}
