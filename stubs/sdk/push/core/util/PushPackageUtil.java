// Stand-in for the vivo push SDK's push service package lookup (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class PushPackageUtil {
    public static String getPushPackage(Context context) {
        try {
            List<ResolveInfo> services = context.getPackageManager()
                    .queryIntentServices(new Intent("com.vivo.pushservice.action.METHOD"), 0);
            if (services != null && !services.isEmpty()) {
                return services.get(0).serviceInfo.packageName;
            }
        } catch (Exception e) {
            PushLog.logThrowable("PushPackageUtil", e);
        }
        return null;
    }

    public static boolean isPushService(Context context, String packageName) {
        return packageName != null && packageName.equals(getPushPackage(context));
    }
}
