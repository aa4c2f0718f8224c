// Stand-in for the vivo push SDK's public key formatter (not served by any registry); only the members CommonUtils calls.
package sdk.push.core.util;

import android.util.Base64;

import java.security.PublicKey;

public final class KeyFormatter {
    public static String format(PublicKey key) {
        return key == null ? null : Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }
}
