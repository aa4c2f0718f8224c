/*
 * Carries one crash's context, thread, throwable and string details. Details are keyed by
 * CrashField name, so getInfo returns null for any field never put, and putInfo returns this so
 * calls can be chained.
 */
package app.crash;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashInfo {

    public Context context;
    public Thread thread;
    public Throwable throwable;

    public Map<String, String> customInfo = new HashMap<>();
    public Map<String, String> info = new HashMap<>();

    public CrashInfo(Context context) {
        this.context = context;
    }

    public CrashInfo putInfo(CrashField key, String value) {
        info.put(key.name(), value);
        return this;
    }

    public String getInfo(CrashField key) {
        return info.get(key.name());
    }
}
