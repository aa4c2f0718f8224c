/*
 * A short-lived activity builds the shared Unity player and then finishes at once. On a launch
 * with no player yet, it adds the native library directory supplied by the callback to the class
 * loader's search path and constructs a SudUnityPlayer against that directory. It then reports the
 * player to the static callback and closes itself. The player and the callback are static, so the
 * callback must be set before launch and the player outlives the activity, which ends bound to the
 * application context.
 */
package tech.renlefen.mgp.engine.hub.real.unity.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.unity3d.player.UnityPlayer;

import belmenex.engine.unity.runtime.player.custom.view.impl.SudUnityPlayer;

import helper.nativelib.loader.NativeLibraryInstaller;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import internal.sud.mgp.engine.hub.real.unity.UnityPlayerSession;

import tech.renlefen.mgp.logger.SudLogger;

public class SudUnityPlayerActivity extends Activity {
    /**
     * Must be set before launch; without it initDynamicSo returns at once and no player is
     * created.
     */
    public static UnityPlayerSession.Callback unityCallback;
    public static SudUnityPlayer unityPlayer;

    public static final String TAG = "SudMGP " + SudUnityPlayerActivity.class.getSimpleName();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation is tried only while no player exists; later launches reuse the static player
        // and just report it again.
        if (unityPlayer == null) {
            // 加载动态 so 并创建 UnityPlayer，失败时只记录日志
            try {
                initDynamicSo();
            } catch (Throwable e) {
                e.printStackTrace();
                SudLogger.e(TAG, "发生了错误：" + e.getMessage());
            }
        }
        if (unityPlayer != null) {
            if (unityCallback != null) {
                // true is passed on every report, whether the player was just built or reused.
                unityCallback.onUnityPlayerCreated(unityPlayer, true);
            }
        }

        // Finishing right away means the activity is used only as a context for building the
        // player.
        finish();
    }

    public final void initDynamicSo() throws IllegalAccessException {
        if (unityCallback == null) {
            return;
        }
        String soFilePath = unityCallback.getNativeLibraryDir();

        SudLogger.d(TAG, "init dynamic so");
        ClassLoader classLoader = getClassLoader();

        File soFile = new File(soFilePath);
        // If the directory is missing, the search path is left alone, but the player is still
        // constructed with nativeLibraryDir pointing at it.
        if (soFile.exists()) {
            int version = Build.VERSION.SDK_INT;
            // Android 7.1 previews and every later SDK use the V25 installer and fall back to V23
            // if it throws; for example, SDK 26 takes this branch and SDK 24 goes to the else.
            if (version == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT != 0 || version > Build.VERSION_CODES.N_MR1) {
                try {
                    NativeLibraryInstaller.installLibraryPathV25(classLoader, soFile);
                } catch (Throwable throwable) {
                    NativeLibraryInstaller.installLibraryPathV23(classLoader, soFile);
                }
            } else {
                boolean installed = false;
                // From SDK 23 the V23 installer is tried; below that, or if it throws, the path
                // list is edited through reflection.
                if (version >= Build.VERSION_CODES.M) {
                    try {
                        NativeLibraryInstaller.installLibraryPathV23(classLoader, soFile);
                        installed = true;
                    } catch (Throwable throwable) {
                    }
                }
                // 兜底：直接把 so 目录插到 nativeLibraryDirectories 的最前面
                if (!installed) {
                    Object pathList = NativeLibraryInstaller.findField(classLoader, "pathList").get(classLoader);
                    Field nativeLibraryDirectories = NativeLibraryInstaller.findField(pathList, "nativeLibraryDirectories");
                    File[] lastDirs = (File[]) nativeLibraryDirectories.get(pathList);
                    // Puts the directory first and drops any copy already in the list, so [a, so,
                    // b] becomes [so, a, b] and its libraries are found before same-named ones.
                    ArrayList<File> newDirs = new ArrayList<>(lastDirs.length + 1);
                    newDirs.add(soFile);

                    for (File oldDir : lastDirs) {
                        if (!soFile.equals(oldDir)) {
                            newDirs.add(oldDir);
                        }
                    }

                    nativeLibraryDirectories.set(pathList, newDirs.toArray(new File[0]));
                }
            }
        }

        ApplicationInfo applicationInfo = this.getApplicationInfo();
        // nativeLibraryDir is swapped only while the player is constructed, so construction sees
        // the dynamic directory. It is restored right after, also when construction fails.
        String oldNativeLibraryDir = applicationInfo.nativeLibraryDir;
        applicationInfo.nativeLibraryDir = soFilePath;
        try {
            unityPlayer = new SudUnityPlayer(this, UnityPlayerSession.instance);
        } finally {
            applicationInfo.nativeLibraryDir = oldNativeLibraryDir;
        }

        // The surface view is found by resource name; when it is present it is made translucent
        // and kept below the window, so content behind it can show.
        int id = this.getResources().getIdentifier("unitySurfaceView", "id", this.getPackageName());
        SurfaceView surfaceView = unityPlayer.findViewById(id);
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            holder.setFormat(PixelFormat.TRANSLUCENT);
            surfaceView.setZOrderOnTop(false);
        }

        // Binding to the application context and clearing both activity references leaves the
        // player holding no reference to this finishing activity.
        unityPlayer.setContextByReflect(this.getApplicationContext());
        unityPlayer.setActivityByReflect(null);
        UnityPlayer.currentActivity = null;
    }
}
