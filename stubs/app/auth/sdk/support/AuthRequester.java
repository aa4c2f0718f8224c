// Stand-in for the operator one-key-login SDK's number prefetcher (sign-in SDK, not served); opens the login page for the UI config, fetches no phone number.
package app.auth.sdk.support;

import android.content.Context;
import android.content.Intent;

import app.auth.sdk.session.AuthSession;

import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

public final class AuthRequester {
    private static final AuthRequester INSTANCE = new AuthRequester();

    public static AuthRequester getInstance() {
        return INSTANCE;
    }

    private AuthRequester() {
    }

    /** Opens the SDK's login page showing the session's UI config. There is no operator network here, so no number is obtained. */
    public void prefetch() {
        AuthUIConfig config = AuthSession.getInstance().uiConfig;
        if (config == null || config.customViews.isEmpty()) {
            return;
        }
        Context context = config.customViews.get(0).view.getContext();
        context.startActivity(new Intent(context, ShanYanOneKeyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
