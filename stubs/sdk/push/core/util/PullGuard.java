// Stand-in for the vivo push SDK's anti-pull-up token store (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PullGuard {
    private static PullGuard instance;

    private final SharedPreferences prefs;

    private PullGuard(Context context) {
        prefs = context.getSharedPreferences("push_pull_guard", Context.MODE_PRIVATE);
    }

    public static synchronized PullGuard getInstance(Context context) {
        if (instance == null) {
            instance = new PullGuard(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized String getPullToken(String packageName) {
        String token = prefs.getString(packageName, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(packageName, token).apply();
        }
        return token;
    }
}
