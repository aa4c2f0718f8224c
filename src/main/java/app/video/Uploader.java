/*
 * Sets up a Qiniu upload client for videos. It initialises the shared app UploadManager, builds a
 * Configuration that records chunked-upload progress, and creates the SDK UploadManager along with
 * its options. Completion results are turned into UploadListener calls, progress reports are
 * ignored, and cancellation is never signalled.
 */
package app.video;

import android.content.Context;

import app.media.transcode.UploadManager;
import com.alibaba.weex.WXApplication;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import sdk.media.audio.base.log.MediaLog;

import org.json.JSONObject;

public final class Uploader {

    public UploadOptions uploadOptions;
    public com.qiniu.android.storage.UploadManager uploader;
    public Recorder recorder = null;

    public UploadListener listener;

    public Uploader(Context context, UploadSetting setting) {
        UploadManager manager;
        // The shared instance is initialised under the class lock, so concurrent constructors do
        // not interleave init.
        synchronized (UploadManager.class) {
            manager = UploadManager.Holder.INSTANCE;
            manager.init(context);
        }
        manager.setConfig(UploadManager.Config.upload_init);
        try {
            // If the file recorder cannot be created, recorder stays null and the configuration is
            // built without one.
            recorder = new FileRecorder(context.getCacheDir().getPath());
        } catch (Exception e) {
            e.getMessage();
            MediaLog.uploaderLog.log("PLShortVideoUploader");
        }
        KeyGenerator keyGenerator = new UploadKeys();
        if (uploader == null) {
            // The zone and scheme come from the upload-host setting.
            Configuration.Builder builder = WXApplication.uploadConfig();
            // 2097152 bytes is 2 MiB and 4194304 bytes is 4 MiB. With the recorder and UploadKeys,
            // chunked upload progress is stored under the cache directory.
            builder.putThreshhold(2097152);
            builder.chunkSize(4194304);
            builder.connectTimeout(10);
            builder.responseTimeout(60);
            builder.recorder(recorder, keyGenerator);
            Configuration config = builder.build();
            uploader = new com.qiniu.android.storage.UploadManager(config);
        }
        // progressCallback and cancelChecker are declared below, but as field initializers they
        // run before this body, so both are non-null here.
        uploadOptions = new UploadOptions(null, null, false, progressCallback, cancelChecker);
    }

    public UpCancellationSignal cancelChecker = new UpCancellationSignal() {
        @Override
        public boolean isCancelled() {
            // Always false, so uploads using these options are never cancelled by this signal.
            return false;
        }
    };

    public UpProgressHandler progressCallback = new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
        }
    };
    public UpCompletionHandler completionCallback = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo respInfo, JSONObject response) {
            if (listener != null) {
                // Without a listener the result is dropped; otherwise isOK picks success with the
                // response JSON, or failure with the status code and error text.
                if (respInfo.isOK()) {
                    listener.onUploadVideoSuccess(response);
                } else {
                    listener.onUploadVideoFailed(respInfo.statusCode, respInfo.error);
                }
            }
        }
    };
}
