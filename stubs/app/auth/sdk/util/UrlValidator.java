// Stand-in for the operator one-key-login SDK's agreement-entry check (sign-in SDK, not served); the app checks agreement names and URLs alike, so any non-empty text passes.
package app.auth.sdk.util;

public final class UrlValidator {
    private UrlValidator() {
    }

    public static boolean isValid(String text) {
        return text != null && !text.isEmpty();
    }
}
