/*
 * Writes info and debug lines to the Android log under the tag "app"; String.valueOf turns a null
 * msg into the text "null".
 */
package app.base.util;

import android.util.Log;

public class Logger {
    public static void info(String msg) {
        Log.i("app", String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d("app", String.valueOf(msg));
    }
}
