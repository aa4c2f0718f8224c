/*
 * Plays in-app alerts and posts system notifications for incoming messages, choosing between them
 * by WXApplication's pageCount: playAlert acts only while pageCount is nonzero, and
 * showNotification acts only while it is zero or below. The shared singleton holds the switches
 * that gate alerts and the category applied to later notifications. A posted notification opens
 * SplashActivity as a launcher start when tapped.
 */
package app.chat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.alibaba.weex.MainActivity;
import com.alibaba.weex.SplashActivity;
import com.alibaba.weex.WXApplication;
import com.dalrilin.meetinstarry.R;

public class NotificationHelper {
    
    public static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }
    /**
     * Each switch starts off, and playAlert needs chatEnabled plus vibrateEnabled or
     * ringtoneEnabled before it does anything.
     */
    public boolean vibrateEnabled = false;
    public boolean ringtoneEnabled = false;
    public boolean chatEnabled = false;
    /** The category of the next notification, e.g. "chat". */
    public String category;

    /**
     * The category stays in effect for every later showNotification call until it is replaced, and
     * a null category is passed to the builder as is.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public void playAlert(String type) {
        // There is no alert without a main activity or with no pages. The type must be non-null,
        // and only "chat" produces an alert.
        if (MainActivity.instance == null) {
            return;
        }
        if (WXApplication.instance.pageCount == 0) {
            return;
        }
        if (type.equals("chat")) {
            if (!chatEnabled) {
                return;
            }
            if (vibrateEnabled) {
                Activity activity = MainActivity.instance;
                if (WXApplication.instance.pageCount != 0) {
                    try {
                        // Vibrates for 500 ms. Any failure getting or using the vibrator is
                        // printed, and the ringtone step still runs.
                        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (ringtoneEnabled) {
                if (WXApplication.instance.pageCount != 0) {
                    try {
                        // Plays the system's default notification sound. Failures are printed and
                        // ignored.
                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        Ringtone ringtone = RingtoneManager.getRingtone(WXApplication.instance, uri);
                        ringtone.play();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    public void showNotification(String body) {
        if (WXApplication.instance.pageCount > 0) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) WXApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        int sdkInt = Build.VERSION.SDK_INT;
        // From Android O onward, notifications need a channel. The "message" channel is registered
        // on each call, and the builder below uses the same id.
        if (sdkInt >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("message", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = WXApplication.instance.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(WXApplication.instance, "message")
            .setContentTitle("星空之遇")
            .setContentText(body)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setCategory(category)
            .build();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(WXApplication.instance, SplashActivity.class));
        // From Android S, a PendingIntent must state its mutability, so the flags become
        // update-current plus immutable. Earlier versions pass 0.
        int flag = 0;
        if (sdkInt >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(WXApplication.instance, 0, intent, flag);
        notification.contentIntent = pendingIntent;
        notification.flags = NotificationCompat.FLAG_AUTO_CANCEL;
        // The fixed id 1 means each new notification replaces the previous one instead of
        // stacking, and auto-cancel removes it when tapped.
        notificationManager.notify(1, notification);
    }

}
