// Stand-in for ZlwAudioRecorder's RecordManager (library not served from Maven Central): holds the app context and points recordings at an app-private folder.
package com.zlw.main.recorderlib;

import android.content.Context;

import com.zlw.main.recorderlib.recorder.RecordService;

import java.io.File;

public class RecordManager {
    public static final String TAG = "RecordManager";

    private static final RecordManager instance = new RecordManager();

    /** Null until init, and WXAudioModule starts nothing while it is null. */
    public Context context;

    public static RecordManager getInstance() {
        return instance;
    }

    /** Call once from Application.onCreate: recordings then go to <files dir>/Record/. */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RecordService.currentConfig.setRecordDir(new File(this.context.getFilesDir(), "Record").getAbsolutePath() + File.separator);
    }
}
