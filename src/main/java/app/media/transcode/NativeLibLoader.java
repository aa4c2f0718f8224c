/*
 * Loads the core native library, then QMedia, during class initialization; a QMedia failure is
 * logged and skipped, leaving loadState 0.
 */
package app.media.transcode;

import sdk.media.audio.base.log.MediaLog;

public class NativeLibLoader {
    public static final int loadState;

    static {
        loadState = load();
    }

    private static int load() {
        System.loadLibrary("pldroid_shortvideo_core");

        try {
            System.loadLibrary("QMedia");
        } catch (Throwable e) {
            MediaLog.mediaLog.log(null);
        }

        return 0;
    }
}
