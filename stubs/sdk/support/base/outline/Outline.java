// Stand-in for a helper class shared by the bundled SDKs (not served by any registry); only the members CommonUtils calls.
package sdk.support.base.outline;

import sdk.open.auth.UiListener;

public final class Outline {
    public static void notifyError(int code, String message, String detail, UiListener listener) {
        listener.onError(code, message, detail);
    }
}
