// Stand-in for the Qiniu cloud-storage upload SDK's result (com.qiniu:qiniu-android-sdk is not served; the storage server is outside this build); only the members the app reads.
package app.upload.http;

public final class ResponseInfo {
    /** The file could not be read. */
    public static final int InvalidFile = -3;
    /** The upload was cancelled through the CancellationSignal. */
    public static final int Cancelled = -2;
    /** No storage host is reachable from this build. */
    public static final int CannotConnectToHost = -1003;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
