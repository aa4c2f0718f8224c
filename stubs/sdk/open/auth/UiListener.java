// Stand-in for the Tencent QQ open SDK's UI result callback (not served by any registry); only the members CommonUtils needs.
package sdk.open.auth;

public interface UiListener {
    void onError(int code, String message, String detail);
}
