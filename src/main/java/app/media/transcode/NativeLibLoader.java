package app.media.transcode;

import media.pool.Logger;

public class NativeLibLoader {
    public static final int loadState;

    static {
        loadState = load();
    }

    /**
     * A failure to load the first library propagates, while the second is optional and only
     * logged. loadState is always 0.
     */
    private static int load() {
        System.loadLibrary("pldroid_shortvideo_core");

        try {
            System.loadLibrary("QMedia");
        } catch (Throwable e) {
            Logger.fallbackLogger.log(null);
        }

        return 0;
    }
}
