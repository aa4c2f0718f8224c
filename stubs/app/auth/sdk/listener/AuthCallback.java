// Stand-in for the operator one-key-login SDK's login-result callback (sign-in SDK, not served); the app's anonymous class overrides nothing, so no methods.
package app.auth.sdk.listener;

public interface AuthCallback {
}
