// Stand-in for ZlwAudioRecorder's RecordManager under its obfuscated name h.g0.a.a.a (library not served from Maven Central): holds the app context and points recordings at an app-private folder.
package h.g0.a.a;

import android.content.Context;

import com.zlw.main.recorderlib.recorder.RecordService;

import java.io.File;

public class a {
    public static final String a = "RecordManager";

    private static final a instance = new a();

    /** Null until init, and WXAudioModule starts nothing while it is null. */
    public Context c;

    public static a b() {
        return instance;
    }

    /** Call once from Application.onCreate: recordings then go to <files dir>/Record/. */
    public void init(Context context) {
        c = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        RecordService.b.setRecordDir(new File(c.getFilesDir(), "Record").getAbsolutePath() + File.separator);
    }
}
