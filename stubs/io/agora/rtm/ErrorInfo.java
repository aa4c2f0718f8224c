// Stand-in for Agora RTM's error report (a messaging service, not served here); only the members the app calls.
package io.agora.rtm;

/** A failure code with a short description, handed to ResultCallback.onFailure. */
public class ErrorInfo {
    private final int errorCode;
    private final String errorDescription;

    public ErrorInfo(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" + errorCode + ", " + errorDescription + "}";
    }
}
