// Stand-in for the Qiniu cloud-storage upload SDK (not served by any registry; the storage server is outside this build); the upload result callback.
package app.upload.storage;

import app.upload.http.ResponseInfo;

import org.json.JSONObject;

public interface CompletionHandler {
    /** Called once on the main thread; response is null when the upload failed. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
