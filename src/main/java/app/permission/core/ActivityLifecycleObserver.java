/*
 * Keeps the PermissionManager pointed at the current activity by passing each created, started or
 * resumed activity to setActivity, and logs every lifecycle event. When an activity is destroyed
 * while the manager's dialog is showing, the dialog is dismissed only if that activity owns it.
 * Paused, stopped and state-saving events only log, so the manager keeps the last activity it was
 * given.
 */
package app.permission.core;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.util.Logger;

public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared manager whose current activity and dialog this observer reads and updates.
     */
    public final PermissionManager manager;

    public ActivityLifecycleObserver(PermissionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Logger.info(activity.getLocalClassName() + ":Created");
        manager.setActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        Logger.info(activity.getLocalClassName() + ":Started");
        manager.setActivity(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Logger.debug(activity.getLocalClassName() + ":Resumed");
        manager.setActivity(activity);
    }


    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Pausing does not clear the manager's activity; it stays set until another activity is
        // created, started or resumed.
        Logger.debug(activity.getLocalClassName() + ":Paused");

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Logger.debug(activity.getLocalClassName() + ":Stopped");

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Logger.debug(activity.getLocalClassName() + ":SaveInstanceState");

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Logger.debug(activity.getLocalClassName() + ":Destroyed");
        Dialog dialog = manager.dialog;
        if (dialog != null && dialog.isShowing()) {
            Logger.info(" dismissAlert:activity：" + activity.getLocalClassName());
            Logger.info(" dismissAlert:getOwnerActivity：" + manager.dialog.getOwnerActivity().getLocalClassName());
            // A dialog owned by a different, still living activity is left showing.
            if (activity.equals(manager.dialog.getOwnerActivity()))
                manager.dialog.dismiss();
        }
    }

}
