// Stand-in for the operator one-key-login SDK's link check (sign-in SDK, not served); only the http/https URL test the app calls.
package app.auth.sdk.util;

import android.util.Patterns;
import android.webkit.URLUtil;

public final class UrlValidator {
    private UrlValidator() {
    }

    public static boolean isValid(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))
                && Patterns.WEB_URL.matcher(url).matches();
    }
}
