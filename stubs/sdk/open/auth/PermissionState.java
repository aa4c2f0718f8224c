// Stand-in for the Tencent QQ open SDK's user-permission flag (not served by any registry); only the members CommonUtils calls.
package sdk.open.auth;

public final class PermissionState {
    public static volatile boolean granted;
}
