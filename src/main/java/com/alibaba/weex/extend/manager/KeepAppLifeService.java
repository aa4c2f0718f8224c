/*
 * Foreground service. Its creation marks it running, posts an ongoing low-importance notification
 * and calls startForeground; its destruction clears the flag. Callers check the static isRunning
 * instead of binding, and onBind returns null.
 */
package com.alibaba.weex.extend.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/** Keeps the process in the foreground while a voice call goes on in the background. */
public class KeepAppLifeService extends Service {
    public static boolean isRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        Notification.Builder builder;
        // From Android 8.0 (API 26) a notification needs a channel, and the id given to the
        // builder must equal the channel's id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("keep_alive", "通话", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, "keep_alive");
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon).setContentTitle("语音通话中").setOngoing(true);
        // startForeground needs a non-zero notification id.
        startForeground(1, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to re-create the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
