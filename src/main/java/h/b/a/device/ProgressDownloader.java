/*
 * Streams an HTTP response body into a file and reports the fraction received through a
 * ProgressReporter to a Weex JSCallback. onResponse copies the body, passes bytes read over
 * content length to reportProgress, then sends a final finish message. Any failure, including a
 * non-success status, goes to onFailure, so the script sees one failed message.
 */
package h.b.a.device;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.apache.weex.bridge.JSCallback;

// 带进度的下载器
public class ProgressDownloader implements Callback {
    /**
     * Writes the response body to targetDir/fileName, reporting progress as bytes read over total
     * and sending a finish message at the end, or a failed message if the download fails.
     */
    public final ProgressReporter progressListener;
    public final File targetDir;
    public final String fileName;

    public ProgressDownloader(ProgressReporter reporter, File dir, String name) {
        this.progressListener = reporter;
        this.targetDir = dir;
        this.fileName = name;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        long total;
        ResponseBody body = null;
        BufferedInputStream is = null;
        FileOutputStream fs = null;
        File file = null;

        try {
            // Check if cancelled
            if (call.isCanceled()) {
                // A cancelled call returns without sending any message to the script.
                return;
            }

            if(!response.isSuccessful()) {
                response.close();
                // Turning the status into an IOException sends it through the same catch and
                // onFailure path as network errors.
                throw new IOException("HTTP " + response.code());
            }
            body = response.body();
            total = body.contentLength();
            is = new BufferedInputStream(body.byteStream());
            String path = targetDir.getAbsolutePath() + "/";
            file = new File(path, fileName);
            fs = new FileOutputStream(file);

            byte[] buffer = new byte[8192];
            int len;
            long progress = 0;

            while ((len = is.read(buffer)) != -1) {
                fs.write(buffer, 0, len);
                fs.flush();
                progress += len;
                // With a content length of 1,000,000, the first report goes out after seven
                // 8192-byte reads, at about 0.057.
                this.progressListener.reportProgress((double) progress / total);
            }

            JSCallback callback = this.progressListener.callback;
            if (callback != null) {
                HashMap<String, Object> obj = new HashMap<>();
                obj.put("finish", 1);
                obj.put("progress", 1);
                // invoke, unlike the invokeAndKeepAlive used for progress, is meant as the
                // callback's last call.
                callback.invoke(obj);
            }
        } catch (Exception e) {
            // A failed download leaves no partial file and ends the callback with a failure.
            if (fs != null) {
                // The file is deleted only when fs was opened, which means file was assigned.
                file.delete();
            }
            // onFailure is called directly here rather than by OkHttp; other exceptions are
            // wrapped to fit its IOException parameter.
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
        } finally {
            if (body != null) {
                body.close();
            }
            if (is != null) {
                is.close();
            }
            if (fs != null) {
                fs.close();
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        JSCallback callback = this.progressListener.callback;
        if (callback != null) {
            HashMap<String, Object> obj = new HashMap<>();
            obj.put("failed", true);
            callback.invoke(obj);
        }
    }
}
