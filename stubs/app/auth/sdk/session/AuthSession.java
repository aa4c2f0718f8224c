// Stand-in for the operator one-key-login SDK's shared session (sign-in SDK, not served); only the fields the app reads and writes.
package app.auth.sdk.session;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.auth.sdk.listener.AuthCallback;
import app.auth.sdk.listener.AuthErrorListener;
import app.auth.sdk.listener.AuthListener;
import app.auth.sdk.support.AuthUIConfig;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

public final class AuthSession {
    private static final AuthSession INSTANCE = new AuthSession();

    public static AuthSession getInstance() {
        return INSTANCE;
    }

    private AuthSession() {
    }

    // Auth page views, set by ShanYanOneKeyActivity while its page is open.
    public volatile CheckBox privacyCheckBox;
    public volatile View loginButton;
    public volatile ViewGroup authContainer;
    public volatile GenAuthnHelper genAuthnHelper;

    // UI configuration handed over by the login page.
    public volatile AuthUIConfig uiConfig;
    public volatile AuthUIConfig portraitConfig;
    public volatile AuthUIConfig landscapeConfig;

    // Listeners and flow state. initState 3: initialised, as after the SDK's own start.
    public volatile boolean started;
    public volatile int initState = 3;
    public volatile AuthListener authListener;
    public volatile AuthErrorListener authErrorListener;
    public volatile AuthCallback authCallback;

    // Login result data, cleared by the navigation module.
    public volatile String token;
    public volatile String phone;
    public volatile String operatorType;
    public volatile String accessCode;
    public volatile String authResult;
    public volatile String extraData;
}
