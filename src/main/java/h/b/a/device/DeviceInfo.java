/*
 * Supplies a persistent device identifier and the app's version name for a given Context.
 */
package h.b.a.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.UUID;

import sdk.utils.CommonUtils;

public class DeviceInfo {
    /**
     * Prefers the stored deviceId. If there is none, it uses ANDROID_ID and falls back to a random
     * UUID, which is stored. A usable ANDROID_ID is returned but not stored, so it is read again
     * on each call.
     */
    public static String getDeviceId(Context context)
    {
        String deviceId = CommonUtils.getString("deviceId", "");
        if (deviceId == null || deviceId.isEmpty()) {
            String id = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // One fixed ANDROID_ID value is treated as missing, as are null and empty.
            if (id == null || id.isEmpty() || id.equalsIgnoreCase("9774d56d682e549c")) {
                id = "";
            }
            if (id.isEmpty() || id.equals("0000000000000000") || id.equals("unknown")) {
                id = UUID.randomUUID().toString();
                CommonUtils.putString("deviceId", id);
            }
            deviceId = id;
        }
        // Applies the same rejected values to a stored id and replaces it with a new stored UUID.
        if (deviceId.isEmpty() || deviceId.equals("0000000000000000") || deviceId.equals("unknown")) {
            String id = UUID.randomUUID().toString();
            CommonUtils.putString("deviceId", id);
            deviceId = id;
        }
        return deviceId;
    }

    public static String getAppVersionName(Context context)
    {
        PackageManager pm = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty string when the package lookup fails.
        if(packInfo == null)
            return "";
        return packInfo.versionName;
    }
}
