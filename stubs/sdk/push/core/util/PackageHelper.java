// Stand-in for the vivo push SDK's package info helper (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PackageHelper {
    public static long getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1L;
        }
    }

    public static String getAppId(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get("com.vivo.push.app_id");
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }
}
