// Stand-in for the OpenInstall SDK entry point (SDK not served by any registry; no server): wake-up data comes from the Intent URI, install params and events stay in memory.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class OpenInstall {
    private static Configuration configuration;
    private static String opid;
    private static AppData installData;
    private static final List<AppInstallAdapter> pendingInstall = new ArrayList<>();
    private static int registerCount;
    private static final Map<String, Long> effectPoints = new HashMap<>();

    private OpenInstall() {
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, Configuration config) {
        List<AppInstallAdapter> waiting;
        synchronized (OpenInstall.class) {
            configuration = config;
            if (opid == null) {
                opid = UUID.randomUUID().toString();
                // No server is asked, so install params are always an empty channel and empty
                // data; the SDK gets them from its server.
                installData = new AppData("", "");
            }
            waiting = new ArrayList<>(pendingInstall);
            pendingInstall.clear();
        }
        for (AppInstallAdapter adapter : waiting) {
            adapter.onInstall(installData);
        }
    }

    /** Delivers the install params; before init the adapter waits until init runs. */
    public static void getInstall(AppInstallAdapter adapter) {
        AppData data;
        synchronized (OpenInstall.class) {
            if (opid == null) {
                pendingInstall.add(adapter);
                return;
            }
            data = installData;
        }
        adapter.onInstall(data);
    }

    /** Reads wake-up params from the Intent's data URI; returns false (no callback) when there is none. */
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) {
            return false;
        }
        String query = uri.getQuery();
        String data = query != null ? query : uri.toString();
        String channel = uri.isHierarchical() ? uri.getQueryParameter("channel") : null;
        adapter.onWakeUp(new AppData(channel, data));
        return true;
    }

    public static synchronized String getOpid() {
        return opid;
    }

    public static synchronized void reportRegister() {
        registerCount++;
    }

    public static synchronized void reportEffectPoint(String pointId, long pointValue) {
        Long old = effectPoints.get(pointId);
        effectPoints.put(pointId, (old == null ? 0L : old) + pointValue);
    }
}
