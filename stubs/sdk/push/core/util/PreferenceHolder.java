// Stand-in for the vivo push SDK's shared preferences singleton holder (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.util;

public final class PreferenceHolder {
    private static final PushPreferences INSTANCE = new PushPreferences();

    public static PushPreferences get() {
        return INSTANCE;
    }
}
