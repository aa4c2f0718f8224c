// Stand-in for the operator one-key-login SDK's custom-view entry (sign-in SDK, not served); only the fields the app sets.
package app.auth.sdk.view;

import android.view.View;

public final class CustomViewConfig {
    public boolean fullWidth;
    public boolean topAnchor;
    public View view;
    public View.OnClickListener clickListener;
}
