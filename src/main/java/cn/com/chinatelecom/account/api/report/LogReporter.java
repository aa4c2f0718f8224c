/*
 * Keeps log sessions keyed by id and batches closed ones for upload. getSession creates or returns
 * an open session, recordResult and appendData fill it, and finishSession or archiveSession close
 * it and move it out of the open map. A closed session goes either into the single pending slot
 * (finishSession) or onto the finished list (archiveSession), and uploadPending drains both into
 * one LogUploadTask run on TaskQueue. archiveSession also starts at most one 8-second timer that
 * flushes with CtAuth.mContext. All shared static state is read and written under the LogReporter
 * class monitor.
 */
package cn.com.chinatelecom.account.api.report;

import android.content.Context;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.task.TaskQueue;
import logupload.LogUploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LogReporter {
    private static final String TAG = "f";
    /**
     * Open sessions by id; an entry leaves only through finishSession or archiveSession.
     */
    private static Map<String, LogSession> sessions = new HashMap();
    private static List<LogSession> finishedSessions = new ArrayList();
    /**
     * Holds one session only, so a second finishSession before a drain replaces the first.
     */
    private static LogSession pendingSession = null;
    /**
     * 1 while a flush timer is outstanding; archiveSession sets it and uploadPending resets it.
     */
    private static int timerScheduled = 0;

    private static void uploadPending(Context context) {
        int level;
        if (context == null) {
            return;
        }
        try {
            ArrayList arrayList = new ArrayList();
            // Strings are copied out under the lock so the upload runs outside it.
            synchronized (LogReporter.class) {
                if (pendingSession != null) {
                    arrayList.add(pendingSession.toString());
                    pendingSession = null;
                }
                for (LogSession logSession : finishedSessions) {
                    arrayList.add(logSession.toString());
                }
                // Reset even when nothing is found, so the next archiveSession can schedule a new
                // timer.
                timerScheduled = 0;
                finishedSessions.clear();
            }
            if (arrayList.isEmpty()) {
                return;
            }
            try {
                // Falls back to 0 when the value is unset or unreadable; setLogLevel stores -2, -1
                // or 0.
                level = SharedPrefs.getInt(context, "key_c_l_l_v", 0);
            } catch (Throwable th) {
                th.printStackTrace();
                level = 0;
            }
            // -2 switches uploading off
            if (level == -2) {
                return;
            }
            TaskQueue.execute(new LogUploadTask(context, arrayList, level));
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public static void setLogLevel(Context context, String level) {
        char c;
        // The hash check narrows the input to one candidate and equals confirms it, giving c = 0
        // for "ALL", 1 for "OFF", 2 for "ERROR" and 65535 otherwise; a null level throws before
        // the try.
        int hashCode = level.hashCode();
        if (hashCode != 64897) {
            if (hashCode != 78159) {
                if (hashCode == 66247144 && level.equals("ERROR")) {
                    c = 2;
                } else {
                    c = 65535;
                }
            } else {
                if (level.equals("OFF")) {
                    c = 1;
                } else {
                    c = 65535;
                }
            }
        } else {
            if (level.equals("ALL")) {
                c = 0;
            } else {
                c = 65535;
            }
        }
        // OFF -> -2, ERROR -> -1, anything else -> 0
        int value = c != 1 ? c != 2 ? 0 : -1 : -2;
        try {
            SharedPrefs.putInt(context, "key_c_l_l_v", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static synchronized and the inner block lock the same class monitor, so the nesting is
     * reentrant; if map access throws, a new session is returned without being registered.
     */
    public static synchronized LogSession getSession(String id) {
        LogSession logSession;
        synchronized (LogReporter.class) {
            try {
                logSession = sessions.containsKey(id) ? sessions.get(id) : null;
                if (logSession == null) {
                    logSession = new LogSession(id);
                    sessions.put(id, logSession);
                }
            } catch (Throwable th) {
                th.printStackTrace();
                return new LogSession(id);
            }
        }
        return logSession;
    }

    public static void flush(Context context) {
        uploadPending(context);
    }

    /**
     * With no open session for id, any finished session with that id gets json (its "data" key
     * removed from the caller's object) and then content, but only when json is non-null; the
     * pending session is not searched.
     */
    public static synchronized void appendData(String id, JSONObject json, String content) {
        synchronized (LogReporter.class) {
            try {
                if (sessions.containsKey(id)) {
                    sessions.get(id).append(content);
                } else if (finishedSessions.size() > 0) {
                    for (LogSession logSession : finishedSessions) {
                        if (logSession.getId() != null && logSession.getId().equals(id) && json != null) {
                            json.remove("data");
                            logSession.append(json.toString());
                            logSession.append(content);
                        }
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Schedules no timer, so the pending session waits for flush or for a timer started by
     * archiveSession; an unknown id changes nothing.
     */
    public static synchronized void finishSession(String id) {
        synchronized (LogReporter.class) {
            try {
                if (sessions.containsKey(id)) {
                    LogSession logSession = sessions.get(id);
                    pendingSession = logSession;
                    logSession.close();
                    sessions.remove(id);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static void recordResult(String id, JSONObject json, String extra) {
        try {
            // optInt gives 0 when "result" is missing, so such input counts as success and extra
            // is not stored; a null json is caught and printed.
            int optInt = json.optInt("result");
            String optString = json.optString("msg");
            if (optInt == 0) {
                getSession(id).setResult(optInt).setMessage(optString);
            } else {
                getSession(id).setResult(optInt).setMessage(optString).setExtra(extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void archiveSession(String id) {
        int i;
        try {
            synchronized (LogReporter.class) {
                if (sessions.containsKey(id)) {
                    LogSession logSession = sessions.get(id);
                    logSession.close();
                    finishedSessions.add(logSession);
                    sessions.remove(id);
                }
                // Runs even for an unknown id. Example: two archives 3 s apart; the first sets the
                // flag and schedules, the second sees 1 and skips, and one flush sends both.
                if (timerScheduled != 1 && !finishedSessions.isEmpty()) {
                    i = 1;
                    timerScheduled = 1;
                } else {
                    i = 0;
                }
            }
            if (i != 0) {
                // uploads the collected sessions after a short delay
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        LogReporter.flush(CtAuth.mContext);
                    }
                };
                // Each scheduled flush uses its own Timer, which runs the task on that Timer's
                // background thread.
                new Timer().schedule(timerTask, 8000L);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
