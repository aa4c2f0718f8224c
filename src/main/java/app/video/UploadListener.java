/*
 * Receives an upload result: the response JSON on success, otherwise the status code and error
 * text.
 */
package app.video;

import org.json.JSONObject;

public interface UploadListener {

    void onUploadVideoSuccess(JSONObject jsonObject);

    void onUploadVideoFailed(int code, String message);
}
