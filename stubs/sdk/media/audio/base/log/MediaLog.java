// Stand-in for a media SDK's named debug loggers (not served by any registry); only the members the app calls.
package sdk.media.audio.base.log;

import android.util.Log;

public final class MediaLog {
    public static final MediaLog alignLog = new MediaLog("align");
    public static final MediaLog mediaLog = new MediaLog("media");
    public static final MediaLog uploaderLog = new MediaLog("uploader");

    private final String name;

    private MediaLog(String name) {
        this.name = name;
    }

    public void log(String tag) {
        Log.d(tag, name);
    }
}
