// Stand-in for the vivo push SDK's Bundle wrapper for command transport (not served by any registry); only the members CommonUtils calls.
package sdk.push.core;

import android.content.Intent;
import android.os.Bundle;

public class BundleWrapper {
    public final Bundle bundle;

    public BundleWrapper(String clientPackage, String targetPackage, Bundle bundle) {
        this.bundle = bundle;
        bundle.putString("client_package", clientPackage);
        bundle.putString("target_package", targetPackage);
    }

    public static BundleWrapper fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        Bundle bundle = extras != null ? extras : new Bundle();
        return new BundleWrapper(bundle.getString("client_package"), intent.getPackage(), bundle);
    }
}
