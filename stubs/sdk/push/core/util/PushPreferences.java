// Stand-in for the vivo push SDK's cached preferences store (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sdk.utils.CommonUtils;

public class PushPreferences {
    public final Map<String, Integer> cache = new ConcurrentHashMap<>();
    public SharedPreferences preferences;

    public synchronized void init() {
        if (preferences == null && CommonUtils.appContext != null) {
            preferences = CommonUtils.appContext.getSharedPreferences("com.vivo.push_preferences", Context.MODE_PRIVATE);
        }
    }

    public long getLong(String key, long defValue) {
        init();
        return preferences == null ? defValue : preferences.getLong(key, defValue);
    }

    public void putInt(String key, int value) {
        cache.put(key, value);
        init();
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        init();
        if (preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }
}
