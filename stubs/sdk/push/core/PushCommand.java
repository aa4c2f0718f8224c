// Stand-in for the vivo push SDK's command base class (not served by any registry); only the members CommonUtils calls.
package sdk.push.core;

import android.content.Intent;
import android.os.Bundle;

public abstract class PushCommand {
    public String packageName;

    public void writeToBundle(BundleWrapper wrapper) {
        wrapper.bundle.putString("command_class", getClass().getName());
        wrapper.bundle.putString("package_name", packageName);
    }

    public void writeToIntent(Intent intent) {
        Bundle bundle = new Bundle();
        writeToBundle(new BundleWrapper(packageName, intent.getPackage(), bundle));
        intent.putExtras(bundle);
    }
}
