/*
 * Installs a process-wide handler for uncaught Java exceptions that records crashes a filter
 * approves, then passes each crash on to whatever handler was registered before. install must run
 * first, because it stores the context and the previous handler that uncaughtException reads. It
 * also clears stored crash files when the saved version is older, and starts CrashSendTask on its
 * own thread.
 */
package app.crash;

import android.content.Context;
import android.content.SharedPreferences;

import com.qiniu.pili.droid.crash.NativeCrashHandler;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final CrashHandler instance = new CrashHandler();

    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public void install(Context context) {
        this.context = context;
        // The earlier handler is saved before it is replaced, so each crash can still be forwarded
        // to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        String version = "3.4.0";
        SharedPreferences prefs = context.getSharedPreferences("plcrash", Context.MODE_PRIVATE);
        // Defaulting to the current version makes a first run compare equal, so nothing is
        // deleted; only a stored version that sorts lower as a string triggers the cleanup.
        String lastVersion = prefs.getString("lastVersion", version);
        // Drop crash files left behind by an older version
        if (version.compareTo(lastVersion) > 0) {
            CrashLogWriter writer = CrashLogWriter.getInstance();
            File[] approved = writer.context.getDir("plcrash_approved", Context.MODE_PRIVATE).listFiles();
            for (File file : approved) {
                file.delete();
            }
            File[] crashFiles = writer.getCrashDir().listFiles();
            for (File file : crashFiles) {
                file.delete();
            }
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("lastVersion", version);
            edit.apply();
        }
        // Started only after the cleanup loops finish, so the task never sees the deleted files.
        new Thread(new CrashSendTask()).start();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        NativeCrashHandler.a.b();
        try {
            CrashInfo crashInfo = new CrashInfo(context);
            crashInfo.thread = t;
            crashInfo.throwable = e;
            CrashFilter filter = new CrashFilter(crashInfo.context);
            try {
                // Only crashes the filter accepts are written, into plcrash_approved under a file
                // named by the crash time; exceptions from filtering or writing are swallowed so
                // forwarding still happens.
                if (filter.shouldReport(crashInfo)) {
                    filter.handle(crashInfo);
                    CrashLogWriter writer = CrashLogWriter.getInstance();
                    writer.writeLog(new File(writer.context.getDir("plcrash_approved", Context.MODE_PRIVATE),
                            crashInfo.getInfo(CrashField.crash_time)), crashInfo);
                }
            } catch (Exception ignored) {
            }
        } catch (Throwable throwable) {
            // Handed on once here; the call below is then skipped.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
            return;
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
