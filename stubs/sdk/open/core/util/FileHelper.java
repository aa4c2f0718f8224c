// Stand-in for the Tencent QQ open SDK's cache file helper (not served by any registry); only the members CommonUtils calls.
package sdk.open.core.util;

import android.content.Context;

import java.io.File;

public final class FileHelper {
    public static File getFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        return new File(context.getCacheDir(), fileName);
    }
}
