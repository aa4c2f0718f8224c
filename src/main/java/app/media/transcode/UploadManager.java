/*
 * Keeps the app-wide context and the last upload stage in a singleton made by a holder class. Both
 * fields are volatile, so a write on one thread is seen on others.
 */
package app.media.transcode;

import android.content.Context;

/**
 * Upload counterpart of NotifyManager: holds the application context and the upload stage last
 * reported. It gates nothing; uploads run whatever the stage.
 */
public class UploadManager {

    public enum Config {
        upload_init, upload_video
    }

    public static class Holder {
        public static final UploadManager INSTANCE = new UploadManager();
    }

    public volatile Context context;
    public volatile Config config;

    /**
     * Keeps the application context; later calls keep the first one.
     */
    public void init(Context context) {
        // A null argument leaves the field unset, so a later call can still fill it.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
