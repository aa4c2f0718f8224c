// Stand-in for the MSA OAID SDK's MdidSdkHelper (SDK not served by any registry): OAID derived from ANDROID_ID, or a UUID kept in memory.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 1;

    /** Result: ids were handed to the listener. */
    public static final int RESULT_DELIVERED_TO_LISTENER = 1008614;
    /** Result: InitCert has not succeeded; the listener is not called. */
    public static final int RESULT_CERT_ERROR = 1008616;

    private static boolean certOk;
    private static long timeoutMillis;
    private static String memoryId;

    private MdidSdkHelper() {
    }

    public static synchronized boolean InitCert(Context context, String cert) {
        certOk = cert != null && !cert.trim().isEmpty();
        return certOk;
    }

    public static synchronized void setGlobalTimeout(long millis) {
        timeoutMillis = millis;
    }

    /** The four flags are accepted but do not change the result; the OAID is always produced. */
    public static int InitSdk(Context context, boolean a, boolean b, boolean c, boolean d,
                              IIdentifierListener listener) {
        synchronized (MdidSdkHelper.class) {
            if (!certOk) {
                return RESULT_CERT_ERROR;
            }
        }
        // The listener runs synchronously on the caller's thread before InitSdk returns; in the
        // real SDK this result code means the ids come later through the callback.
        if (listener != null) {
            listener.onSupport(new IdSupplierImpl(deviceOaid(context)));
        }
        return RESULT_DELIVERED_TO_LISTENER;
    }

    private static synchronized String deviceOaid(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
        }
        if (androidId != null && !androidId.isEmpty()) {
            return UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        }
        if (memoryId == null) {
            memoryId = UUID.randomUUID().toString();
        }
        return memoryId;
    }
}
