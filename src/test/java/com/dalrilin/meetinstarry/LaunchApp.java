/*
 * Starts one screen of the app under Robolectric, lets its main looper settle, prints the view
 * tree, saves a PNG screenshot and prints any dialogs still showing. launch() builds the Intent
 * from the package's launcher activity, or from the launch.* system properties when they are set.
 * It then drives the activity through setup() and draws its decor view into a bitmap. print()
 * walks the views depth-first and uses idName() to label each id. The upload server is started
 * first, so it is running for the whole launch.
 */
package com.dalrilin.meetinstarry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app" for a person: mvn -q test -Dtest=LaunchApp (excluded from plain mvn test).
 * -Dlaunch.activity=CLASS starts that screen instead of the launcher, with optional
 * -Dlaunch.data=URI and -Dlaunch.extras=k=v,k=v.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Started before any activity is built, so uploads made during onCreate or onResume
        // already have a server to reach.
        com.qiniu.server.UploadServer.start(); // the storage replacement the uploads go to (README)
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("launch.activity", "");
        // The launcher intent is replaced entirely, so its action and categories are dropped; the
        // name must be a fully qualified class, because Class.forName below loads it.
        if (!name.isEmpty()) launch = new Intent().setClassName(app, name);
        String data = System.getProperty("launch.data", "");
        if (!data.isEmpty()) launch.setData(Uri.parse(data));
        // Each comma-separated piece is split at its first '=', so "a=b=c" gives key "a" with
        // String value "b=c". Pieces without '=' are skipped, which includes the single empty
        // piece produced when the property is unset.
        for (String kv : System.getProperty("launch.extras", "").split(",")) {
            if (kv.contains("=")) launch.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        System.out.println("Application: " + app.getClass().getName() + ", activity: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in order, so the activity is
        // fully shown before the looper is drained.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Runs the work posted to the main thread, such as layout passes and Handler posts, so
        // views have their final sizes before they are printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // createBitmap throws IllegalArgumentException if the decor view still has zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and each run overwrites the file; PNG is
        // lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/launch.png (" + root.getWidth() + "x" + root.getHeight() + ")");
        // getShownDialogs also returns dialogs that have since been dismissed, so isShowing()
        // keeps only the open ones.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                System.out.println("Dialog:");
                print(d.getWindow().getDecorView(), "  ");
            }
        }
    }

    /**
     * An id whose top byte is 0, such as 0x5, is not a resource id and is printed as "0x5". An id
     * like 0x7f0a0012 is looked up by its entry name, and a failed lookup falls back to hex.
     */
    private static String idName(View v) {
        int id = v.getId();
        try {
            return (id >>> 24) == 0 ? "0x" + Integer.toHexString(id) : v.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "0x" + Integer.toHexString(id);
        }
    }

    /**
     * Prints one line per view, for example TextView #title "Hi" [0,48 1080x96], with left and top
     * relative to the parent. Children are indented two more spaces, and "(hidden)" covers both
     * INVISIBLE and GONE.
     */
    private static void print(View v, String indent) {
        String id = v.getId() == View.NO_ID ? "" : " #" + idName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + shown
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }
}
