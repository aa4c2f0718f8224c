// Stand-in for the operator one-key-login SDK's result handler (sign-in SDK, not served); only the constructor the app calls.
package app.auth.sdk.core;

import app.auth.sdk.session.AuthSession;

public final class AuthResultHandler {
    public final AuthSession session;

    public AuthResultHandler(AuthSession session) {
        this.session = session;
    }
}
