// Stand-in for ZlwAudioRecorder's RecordService (library not served from Maven Central): "action_type" 1 starts recording into "path", 2 stops it.
package com.zlw.main.recorderlib.recorder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RecordService extends Service {
    public static final String TAG = "RecordService";

    /** The config every recording uses. */
    public static RecordConfig currentConfig = new RecordConfig();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int action = intent.getIntExtra("action_type", 0);
            // Only start and stop are handled here; the library's service also pauses and resumes.
            if (action == 1) {
                RecordHelper.getInstance().start(intent.getStringExtra("path"), currentConfig);
            } else if (action == 2) {
                RecordHelper.getInstance().stop();
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }
}
