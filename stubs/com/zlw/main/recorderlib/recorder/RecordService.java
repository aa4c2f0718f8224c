// Stand-in for ZlwAudioRecorder's RecordService (library not served from Maven Central): "action_type" 1 starts recording into "path", 2 stops it.
package com.zlw.main.recorderlib.recorder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import h.g0.a.a.b.b_2;

public class RecordService extends Service {
    public static final String a_4 = "RecordService";

    /** The config every recording uses. */
    public static RecordConfig b = new RecordConfig();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int action = intent.getIntExtra("action_type", 0);
            if (action == 1) {
                b_2.a().start(intent.getStringExtra("path"), b);
            } else if (action == 2) {
                b_2.a().stop();
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }
}
