/*
 * Downloads, unpacks and records the game core for engine id 5, driven by the platform arch
 * settings in SdkHolder.config. download picks the archive URL for the ABI and queues it with the
 * shared DownloadCore manager, with a GameCoreInfo holding the remote version as user data. When
 * the file arrives, Loader hands it to CoreInfoSaveTask on ExecutorHolder's executor, which
 * unpacks it, copies it into corePath and saves the version in CoreStore preferences. Listener
 * moves download events onto the UI thread, and checkInstalled later compares the saved version
 * with the configured one.
 */
package sud.core.loader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import helper.strings.gen.outline.MapUtil;
import helper.files.io.FileUtil;

import java.io.File;

import sdk.lib.core.holder.SdkHolder;
import sdk.lib.core.net.request.RequestTag;
import sdk.lib.core.util.TextHelper;
import sdk.lib.core.download.DownloadCore;
import sdk.lib.core.download.ResultCallback;
import sdk.lib.core.download.exec.ExecutorHolder;
import sdk.lib.core.download.file.FileLoader;
import sdk.lib.core.download.task.DownloadRequest;
import sdk.lib.core.download.task.DownloadTaskInfo;
import sdk.lib.core.config.SdkUnityCfg;
import sdk.lib.core.game.loader.engine.core.CoreEngine;
import sdk.lib.core.game.loader.engine.core.CoreEngine.DownloadCallback;
import sdk.lib.core.game.loader.engine.core.CoreEngine.InstalledCallback;
import sdk.lib.core.game.loader.engine.core.CoreEngine.InstallCallback;
import sdk.lib.core.game.loader.engine.store.CoreStore;
import sud.game.loader.CoreLoader;

import org.json.JSONException;
import org.json.JSONObject;

import tech.renlefen.mgp.base.ThreadUtils;
import tech.renlefen.mgp.core.PkgDownloadStatus;
import tech.renlefen.mgp.logger.SudLogger;

public class CoreDownloader implements CoreEngine {
    public static final String TAG = MapUtil.tagOf(CoreDownloader.class, MapUtil.builder("SudMGP "));
    public final CoreStore storage;
    /**
     * Install target under the app files dir, ending in FileUtil.coreVersion(), so each core
     * version has its own directory; cachePath receives the downloaded zip and its unpacked
     * contents and is deleted after every install attempt.
     */
    public final String corePath;
    public final String cachePath;

    /**
     * One Loader serves all downloads; it keeps no per-download state and reads everything from
     * onLoad's arguments.
     */
    public final FileLoader downloadListener = new Loader(this);

    @Override
    public void checkInstalled(int engine, InstalledCallback callback) {
        // A missing or incomplete configuration is an error here, not a not-installed result.
        SdkUnityCfg.ArchConfig platformArch = getCoreConfig();
        if (platformArch == null) {
            callback.onError(new Throwable("SdkUnityCfg url_arm64_v8a version key cannot be empty"));
            return;
        }
        String remoteVersion = platformArch.version;
        if (callback != null) {
            GameCoreInfo gameCoreInfo = null;
            // This JSON is written by CoreInfoSaveTask only after a successful copy; missing,
            // empty or unparsable JSON counts as not installed.
            String coreInfoJson = storage.prefs.getString("sudrt_game_ut_core_info", "");
            if (coreInfoJson != null && !coreInfoJson.isEmpty()) {
                try {
                    JSONObject obj = new JSONObject(coreInfoJson);
                    gameCoreInfo = new GameCoreInfo();
                    gameCoreInfo.version = obj.getString("version");
                } catch (JSONException e) {
                    gameCoreInfo = null;
                }
            }
            if (gameCoreInfo != null) {
                SudLogger.d(TAG, "isCoreInstalled gameCoreInfo != null");
                boolean isInstalled = false;
                // Installed means the saved version equals the configured one, e.g. both "2.1",
                // and corePath is a directory whose first listed entry is a non-empty file; a
                // version mismatch reports false even when files exist.
                if (!TextUtils.isEmpty(remoteVersion) && remoteVersion.equals(gameCoreInfo.version)) {
                    File coreFile = new File(corePath);
                    if (coreFile.exists() && coreFile.isDirectory()) {
                        File[] files = coreFile.listFiles();
                        if (files != null && files.length > 0 && files[0].isFile() && files[0].length() > 0) {
                            isInstalled = true;
                        }
                    }
                }
                if (isInstalled) {
                    callback.onResult(true, FileUtil.coreVersion(), corePath);
                } else {
                    callback.onResult(false, FileUtil.coreVersion(), corePath);
                }
            } else {
                callback.onResult(false, FileUtil.coreVersion(), corePath);
            }
        }
    }

    @Override
    public long download(int engine, DownloadRequest request, String abi, String sign, @NonNull DownloadCallback callback) {
        SdkUnityCfg.ArchConfig platformArch = getCoreConfig();
        if (platformArch == null) {
            callback.onFailure(-1, new Throwable("SdkUnityCfg url_arm64_v8a version key cannot be empty"), null);
            return 0;
        }
        String remoteUrl;
        // Unknown ABIs fall back to the arm64 URL, the only one getCoreConfig requires to be
        // non-empty; any other URL may be null and is then replaced by an empty string.
        if (abi.equals("armeabi-v7a")) {
            remoteUrl = platformArch.armv7;
        } else if (abi.equals("arm64-v8a")) {
            remoteUrl = platformArch.arm64;
        } else if (abi.equals("x86")) {
            remoteUrl = platformArch.x86;
        } else if (abi.equals("x86_64")) {
            remoteUrl = platformArch.x86_64;
        } else {
            remoteUrl = platformArch.arm64;
        }
        if (remoteUrl == null) {
            remoteUrl = "";
        }
        String remoteVersion = platformArch.version;

        String filename = TextHelper.toFileKey(remoteUrl) + ".zip";

        // The remote version rides along as user data so Loader can pass it to CoreInfoSaveTask,
        // which stores it only after the copy succeeds.
        GameCoreInfo userData = new GameCoreInfo();
        userData.version = remoteVersion;

        // Both directories are created before queuing, because CoreInfoSaveTask deletes cachePath
        // after each attempt.
        FileUtil.mkdirs(cachePath);
        FileUtil.mkdirs(corePath);

        DownloadTaskInfo info = new DownloadTaskInfo();
        info.request = request;
        info.url = remoteUrl;
        info.hash = sign;
        info.coreInfo = userData;

        // Returns whatever the manager's download returns; only a failed config check returns 0
        // without queuing.
        return DownloadCore.Instance.manager.download(info, cachePath, filename, new Listener(this, request, callback), downloadListener);
    }

    @Override
    public void onProgress(int engine, long tag) {
        DownloadCore.Instance.manager.reportProgress(tag);
    }

    @Override
    public void install(int engine, String path, @NonNull InstallCallback callback) {
        // The core was already unpacked and copied into corePath during download, so install just
        // logs full progress and hands back the given path.
        SudLogger.v(CoreLoader.TAG, "core install progress: 100.0");
        callback.onDone(path);
    }

    /**
     * Result of one install attempt, built by CoreInfoSaveTask and judged by DownloadSuccessTask;
     * copied is only set once installed is true, so installed=false always means copied=false.
     */
    public static class CoreStatus {
        // 是否解压成功
        public boolean installed;
        // 是否拷贝成功
        public boolean copied;
    }

    // Unpacks the finished download on a worker thread when it carries the core info.
    static final class Loader implements FileLoader {
        final CoreDownloader owner;

        Loader(CoreDownloader owner) {
            this.owner = owner;
        }

        @Override
        public void onLoad(File file, long totalSize, Object userData, FileLoader.Callback callback) {
            // Without a file or a GameCoreInfo there is nothing to unpack, so the callback gets
            // null, and DownloadSuccessTask treats any non-CoreStatus result as core info empty.
            if (file != null && userData instanceof GameCoreInfo) {
                GameCoreInfo gameCoreInfo = (GameCoreInfo) userData;
                String path = file.getPath();
                // Unzipping and copying run on the shared executor, off the calling thread.
                ExecutorHolder.executor.execute(new CoreInfoSaveTask(this, path, gameCoreInfo, callback));
            } else {
                ((ResultCallback) callback).onResult(null);
            }
        }
    }

    // Forwards download events to the caller's callback on the UI thread.
    static final class Listener implements DownloadCore.Callback {
        final CoreDownloader owner;
        private final DownloadRequest request;
        private final DownloadCallback callback;

        Listener(CoreDownloader owner, DownloadRequest request, DownloadCallback callback) {
            this.owner = owner;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void onFailure(int code, Throwable error, RequestTag reqTag) {
            // Forwarded events go through ThreadUtils.postUITask, so the caller's callback runs on
            // the UI thread.
            ThreadUtils.postUITask(() -> callback.onFailure(code, error, reqTag));
        }

        @Override
        public void onProgressUpdate(long id, long current) {
            ThreadUtils.postUITask(() -> callback.onProgressUpdate(id, current));
        }

        @Override
        public void onStatus(long id, long time, PkgDownloadStatus status) {
            // no-op
        }

        @Override
        public void onDownloadInfo(long totalSize) {
            // The total size is only logged; the caller's callback never receives it.
            ThreadUtils.postUITask(new DownloadSizeTask(totalSize));
        }

        @Override
        public void onStart() {
            ThreadUtils.postUITask(new DownloadStartTask(callback));
        }

        @Override
        public void onFinish(String originUrl, long id, Object result, RequestTag reqTag) {
            // DownloadSuccessTask judges the result on the UI thread and calls this listener's
            // onFailure on failure, so failures are posted to the UI thread a second time.
            ThreadUtils.postUITask(new DownloadSuccessTask(this, result, callback, reqTag));
        }

        @Override
        public DownloadRequest getRequest() {
            return request;
        }
    }

    /**
     * Returns null unless the config, its platform and arch exist and arm64, version and extra are
     * all non-empty; the armv7, x86 and x86_64 URLs are not checked, which is why download
     * tolerates them being null.
     */
    public SdkUnityCfg.ArchConfig getCoreConfig() {
        SdkUnityCfg config = SdkHolder.config;
        SdkUnityCfg.Platform platform = config != null ? config.platform : null;
        SdkUnityCfg.ArchConfig platformArch = platform != null ? platform.arch : null;
        if (platformArch == null) {
            return null;
        }
        if (platformArch.arm64 == null || platformArch.arm64.isEmpty()) {
            return null;
        }
        if (platformArch.version == null || platformArch.version.isEmpty()) {
            return null;
        }
        if (platformArch.extra == null || platformArch.extra.isEmpty()) {
            return null;
        }
        return platformArch;
    }

    public CoreDownloader(Context context, CoreStore store) {
        this.storage = store;
        corePath = new File(context.getFilesDir(), MapUtil.builder("sud/mgp/utcore/").append(FileUtil.coreVersion()).toString()).getAbsolutePath();
        cachePath = new File(context.getCacheDir(), "sud/mgp/utcache").getAbsolutePath();
    }
}
