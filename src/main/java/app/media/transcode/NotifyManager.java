/*
 * Gates features on one licence status that several threads share. check reads the volatile status
 * once and answers only from that read. While the status is still UnCheck, it also queues an
 * AuthCheckTask on the AuthManager executor. handleStream reads a response body to its end and
 * closes it. The context field is written by TranscoderCore's constructor.
 */
package app.media.transcode;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import app.video.TranscodeListener;

/**
 * Licence gate of the transcoder. Only an Authorized status lets a feature run; the status is set
 * by AuthCheckTask from the licence server's answer.
 */
public class NotifyManager {

    public enum AuthStatus {
        Authorized, UnAuthorized, UnCheck
    }

    public static class Holder {
        public static final NotifyManager INSTANCE = new NotifyManager();
    }

    /**
     * Licence server address the package name is appended to. A setting (system property
     * "shortvideo.licence.url"); by default it points at this machine.
     */
    public static final String licenceUrl =
            System.getProperty("shortvideo.licence.url", "https://127.0.0.1:18443/v1/zeus?appid=");

    public volatile Context context;
    public volatile AuthStatus authStatus = AuthStatus.UnCheck;

    /**
     * True only when the licence is Authorized. Otherwise false is returned without a callback,
     * and while the status is still UnCheck a new check is started for later calls.
     */
    public boolean check(TaskType type, TranscodeListener listener) {
        // The field is read once into a local, so the UnCheck test and the returned answer agree
        // even if the check task changes the field in between.
        AuthStatus status = authStatus;
        if (status == AuthStatus.UnCheck) {
            AuthManager manager = AuthManager.InstanceHolder.instance;
            // Every call made while the status is UnCheck queues one more task; the single-thread
            // executor runs them one after another.
            manager.executor.submit(new AuthCheckTask(this, null));
        }
        return status == AuthStatus.Authorized;
    }

    /**
     * Reads the body of an authorized answer to its end and closes it.
     */
    public void handleStream(InputStream in) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            while (in.read(buffer) != -1) {
                // The body carries no setting that is used here.
            }
        } finally {
            // Closing in finally means the stream is closed even when a read throws.
            in.close();
        }
    }
}
