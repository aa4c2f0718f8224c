/*
 * Turns the app's activity lifecycle into foreground and background events on the Weex instance
 * held by the shared WXApplication. onActivityStarted and onActivityStopped share
 * application.pageCount: the first start from zero counts as returning to the foreground, and the
 * stop that brings it back to zero counts as leaving it. onActivityCreated starts the Weex engine
 * when protocolState is 1, and onActivityResumed records the current activity. Leaving the
 * foreground may start KeepAppLifeService during an active voice call. Returning stops the service
 * and clears notifications, and TDAnalytics is flushed on both transitions.
 */
package app.listeners;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import cn.thinkingdata.analytics.TDAnalytics;

import com.alibaba.weex.MainActivity;
import com.alibaba.weex.SplashActivity;
import com.alibaba.weex.WXApplication;
import com.alibaba.weex.WXBaseActivity;
import com.alibaba.weex.extend.manager.KeepAppLifeService;

import app.chat.VoiceCallManager;

import java.lang.ref.WeakReference;

import org.apache.weex.WXSDKInstance;

public class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final WXApplication application;

    public AppActivityLifecycleCallbacks(WXApplication application) {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Nothing happens at creation unless protocolState is exactly 1, so with any other value
        // the engine is not started here.
        if (application.protocolState != 1) return;
        if (!application.engineInitialized) {
            if (activity instanceof WXBaseActivity) {
                WXBaseActivity baseActivity = (WXBaseActivity) activity;
                // The flag is placed on the WXBaseActivity before initWeexEngine runs; other
                // activity types still start the engine but get no flag.
                baseActivity.fireInitWeex = true;
            }
            application.initWeexEngine();
        } else if (activity instanceof SplashActivity) {
            // A splash screen fires splashApp only when it is the root of its task, so one opened
            // above existing activities sends nothing.
            if (activity.isTaskRoot()) {
                final WXSDKInstance instance = application.weexInstance;
                if (instance != null) {
                    instance.fireGlobalEventCallback("splashApp", null);
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old value, so only the 0 to 1 step enters; e.g. a second
        // activity starting with pageCount 1 makes it 2 and skips the block.
        if (application.pageCount++ == 0) {
            // The very first foreground entry only clears firstLaunch and skips the resume events,
            // but still reaches the flush below.
            if (application.firstLaunch) {
                application.firstLaunch = false;
            } else {
                // This return also skips the flush, while pageCount has already been incremented.
                if (application.protocolState == 0) {
                    return;
                }
                final WXSDKInstance instance = application.weexInstance;
                if (instance != null) {
                    instance.fireGlobalEventCallback("applicationActive", null);
                }
                // back in the foreground: the keep-alive service is no longer needed
                if (KeepAppLifeService.isRunning) {
                    try {
                        // Exceptions from stopping the service are swallowed so notification
                        // clearing still runs.
                        application.stopService(new Intent(MainActivity.instance, KeepAppLifeService.class));
                    } catch (Exception e) {
                    }
                }
                try {
                    NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                } catch (Exception e) {
                }
            }
            TDAnalytics.flush();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A weak reference keeps the stored activity from being held in memory after it is
        // destroyed.
        application.currentActivity = new WeakReference<>(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: only the last stop enters, e.g. pageCount 1 becomes 0; a protocolState of
        // 0 returns with the count already lowered.
        if (--application.pageCount == 0) {
            if (application.protocolState == 0) {
                return;
            }
            // going to the background: keep the process alive while needed
            if (MainActivity.instance != null && VoiceCallManager.getInstance().active && !KeepAppLifeService.isRunning) {
                try {
                    // From API 26 a service started while the app is in the background must use
                    // startForegroundService; older versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        application.startForegroundService(new Intent(MainActivity.instance, KeepAppLifeService.class));
                    } else {
                        application.startService(new Intent(MainActivity.instance, KeepAppLifeService.class));
                    }
                } catch (Exception e) {
                }
            }
            final WXSDKInstance instance = application.weexInstance;
            if (instance != null) {
                instance.fireGlobalEventCallback("applicationResign", null);
            }
            TDAnalytics.flush();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (application.protocolState == 0) {
            return;
        }
    }
}
