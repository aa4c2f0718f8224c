package app.video;

import android.content.Context;

import app.media.transcode.UploadManager;
import app.upload.http.ResponseInfo;
import app.upload.storage.CancellationSignal;
import app.upload.storage.CompletionHandler;
import app.upload.storage.Configuration;
import app.upload.storage.FileRecorder;
import app.upload.storage.FileUploader;
import app.upload.storage.KeyGenerator;
import app.upload.storage.ProgressHandler;
import app.upload.storage.Recorder;
import app.upload.storage.UploadOptions;

import sdk.media.audio.base.log.MediaLog;

import org.json.JSONObject;

public final class Uploader {

    public UploadOptions uploadTask;
    public FileUploader uploader;
    public Recorder uploadClient = null;

    public UploadListener listener;

    public Uploader(Context context, TranscodeStub stub) {
        UploadManager manager;
        // The class lock keeps concurrent constructors from initializing the shared manager at the
        // same time.
        synchronized (UploadManager.class) {
            manager = UploadManager.Holder.INSTANCE;
            manager.init(context);
        }
        manager.setConfig(UploadManager.Config.upload_init);
        try {
            // If this recorder cannot be created, uploadClient stays null and the configuration is
            // built without one.
            uploadClient = new FileRecorder(context.getCacheDir().getPath());
        } catch (Exception e) {
            e.getMessage();
            MediaLog.uploaderLog.log("PLShortVideoUploader");
        }
        KeyGenerator keyRecorder = new UploadKeys();
        if (uploader == null) {
            Configuration.Builder builder = new Configuration.Builder();
            // 2097152 is 2 × 1024 × 1024, and 4194304 is twice that.
            builder.putThreshold = 2097152;
            builder.chunkSize = 4194304;
            builder.connectTimeout = 10;
            builder.responseTimeout = 60;
            builder.recorder = uploadClient;
            builder.keyGenerator = keyRecorder;
            builder.zone = null;
            builder.useHttps = true;
            Configuration config = builder.build();
            uploader = new FileUploader(config);
        }
        // Field initializers run before the constructor body whatever their position in the file,
        // so progressCallback and cancelChecker are already set here.
        uploadTask = new UploadOptions(null, null, false, progressCallback, cancelChecker);
    }

    /**
     * Always reports not cancelled, so uploads are never stopped through this signal.
     */
    public CancellationSignal cancelChecker = new CancellationSignal() {
        @Override
        public boolean isCancelled() {
            return false;
        }
    };

    /**
     * Progress updates are ignored.
     */
    public ProgressHandler progressCallback = new ProgressHandler() {
        @Override
        public void progress(String key, double percent) {
        }
    };
    /**
     * Does nothing without a listener. Otherwise a non-OK response passes statusCode and error to
     * onUploadVideoFailed.
     */
    public CompletionHandler completionCallback = new CompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo respInfo, JSONObject response) {
            if (listener != null) {
                if (respInfo.isOK()) {
                    listener.onUploadVideoSuccess(response);
                } else {
                    listener.onUploadVideoFailed(respInfo.statusCode, respInfo.error);
                }
            }
        }
    };
}
