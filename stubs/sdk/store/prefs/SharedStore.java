// Stand-in for a bundled SDK's SharedPreferences holder (not served by any registry); only the members CommonUtils calls.
package sdk.store.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedStore {
    private static final SharedStore INSTANCE = new SharedStore();

    public static SharedPreferences.Editor editor;

    public static synchronized void init(Context context) {
        if (editor == null) {
            editor = context.getSharedPreferences("sdk_shared_store", Context.MODE_PRIVATE).edit();
        }
    }

    public static SharedStore getInstance() {
        return INSTANCE;
    }
}
