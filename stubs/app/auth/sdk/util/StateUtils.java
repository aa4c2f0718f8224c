// Stand-in for the operator one-key-login SDK's state-flag helper (sign-in SDK, not served); only the bit test the app calls.
package app.auth.sdk.util;

public final class StateUtils {
    private StateUtils() {
    }

    /** True when the two values share at least one set bit. */
    public static boolean hasState(int state, int bit) {
        return (state & bit) != 0;
    }
}
