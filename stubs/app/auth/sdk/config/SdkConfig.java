// Stand-in for the operator one-key-login SDK's config holder (sign-in SDK, not served); the app only declares a field of this type.
package app.auth.sdk.config;

public final class SdkConfig {
}
