/*
 * Writes a crash's info as JSON into a file and names the app-private directory for such files.
 * One lazily created shared instance holds a Context that must be assigned before getCrashDir is
 * called.
 */
package app.crash;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashLogWriter {
    public static CrashLogWriter instance = null;

    public static CrashLogWriter getInstance() {
        if (instance == null) {
            instance = new CrashLogWriter();
        }
        return instance;
    }
    public Context context;

    public CrashLogWriter() {
    }


    /**
     * Truncates logFile and writes one object whose "__logs__" array holds a single JSON object
     * built from crashInfo.info. Failures in opening, building or writing all end here, so callers
     * get no error signal.
     */
    public void writeLog(File logFile, CrashInfo crashInfo) {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(logFile), StandardCharsets.UTF_8);
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(new JSONObject(crashInfo.info));
                jsonObject.put("__logs__", jsonArray);
                writer.write(jsonObject.toString());
                writer.flush();
            } finally {
                try {
                    writer.close();
                } catch (IOException ignore) {
                }
            }
        } catch (Exception e) {
            // write failures are ignored
        }
    }

    public File getCrashDir() {
        // Context.getDir creates the directory if it is absent.
        return context.getDir("plcrash_unapproved", Context.MODE_PRIVATE);
    }
}
