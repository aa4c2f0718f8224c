// Stand-in for the Weex SDK's WXUtils (JS renderer with a native runtime): style values to numbers.
package org.apache.weex.utils;

import android.util.DisplayMetrics;
import android.content.res.Resources;

public class WXUtils {
    /** A number, "Npx" (Weex units) or "Nwx" (dp, given in Weex units of a 750-wide viewport); 0 when unreadable. */
    public static int getInt(Object value) {
        if (value == null) return 0;
        String text = value.toString().trim();
        try {
            if (text.endsWith("wx")) {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                float wx = Float.parseFloat(text.substring(0, text.length() - 2));
                return (int) (wx * metrics.density * 750 / metrics.widthPixels);
            }
            if (text.endsWith("px")) text = text.substring(0, text.length() - 2);
            return (int) Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
