// Stand-in for ZlwAudioRecorder's Logger under its obfuscated name h.g0.a.a.c.a (library not served from Maven Central): writes to logcat.
package h.g0.a.a.c;

import android.util.Log;

import java.util.Locale;

public class a {
    /** Error line. */
    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Info line. */
    public static void f(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Error line built with String.format. */
    public static void h(String tag, String format, Object... args) {
        Log.e(tag, String.format(Locale.getDefault(), format, args));
    }
}
