/*
 * Installs one downloaded core archive on a worker thread and reports a CoreStatus to the loader
 * callback. It unzips the archive into the downloader's cachePath, copies the version directory
 * into a staging directory, and swaps that in as corePath. The core version is recorded in
 * CoreStore preferences only when the swap succeeds. The cache is removed and the callback is
 * invoked on every path.
 */
package sud.core.loader;

import android.content.SharedPreferences;

import helper.files.io.FileUtil;

import java.io.File;

import sdk.lib.core.util.ZipUtil;
import sdk.lib.core.download.ResultCallback;
import sdk.lib.core.download.file.FileLoader;
import sdk.lib.core.game.loader.engine.store.CoreStore;

import helper.strings.gen.outline.MapUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreInfoSaveTask implements Runnable {
    public final CoreDownloader.Loader owner;
    public final String path;
    public final GameCoreInfo info;
    public final FileLoader.Callback callback;

    public CoreInfoSaveTask(CoreDownloader.Loader owner, String path, GameCoreInfo info, FileLoader.Callback callback) {
        this.owner = owner;
        this.path = path;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public final void run() {
        CoreDownloader.CoreStatus stat = new CoreDownloader.CoreStatus();
        // When unzip fails, installed is false and nothing below touches corePath or the
        // preferences.
        stat.installed = ZipUtil.unzip(path, owner.owner.cachePath);
        if (stat.installed) {
            CoreDownloader downloader = owner.owner;
            String version = FileUtil.coreVersion();
            // Files are taken from dynamic_load/<core version> in the unpacked cache, the same
            // version string that ends corePath.
            File src = new File(downloader.cachePath, MapUtil.join(MapUtil.builder("dynamic_load"), File.separator, version));
            // The new core is copied beside the installed one, which is replaced only once every
            // file is copied.
            File dst = new File(downloader.corePath + ".new");
            // Any staging directory left from an earlier attempt is cleared first, so no stale
            // files are swapped in.
            FileUtil.delete(dst.getAbsolutePath());
            FileUtil.mkdirs(dst.getAbsolutePath());
            File[] files = src.listFiles();
            boolean copy;
            // An empty or missing source directory counts as a failed copy, so an archive without
            // this layout never replaces the installed core.
            if (files == null || files.length == 0) {
                copy = false;
            } else {
                copy = true;
                for (File file : files) {
                    // The first failing copy stops the loop; e.g. with files a, b, c where b
                    // fails, c is skipped and copy stays false.
                    copy &= FileUtil.copyFile(file.getAbsolutePath(), new File(dst, file.getName()).getAbsolutePath());
                    if (!copy) {
                        break;
                    }
                }
            }
            if (copy) {
                FileUtil.delete(owner.owner.corePath);
                // The old core is deleted and the staging directory renamed into its place; the
                // rename result decides copied.
                copy = dst.renameTo(new File(owner.owner.corePath));
            }
            FileUtil.delete(dst.getAbsolutePath());
            stat.copied = copy;
            if (stat.copied) {
                CoreStore store = owner.owner.storage;
                String infoJson = null;
                if (info != null) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("version", info.version);
                        infoJson = obj.toString();
                    } catch (JSONException e) {
                        // no-op
                    }
                }
                SharedPreferences.Editor editor = store.prefs.edit();
                // A null info or a failed JSON build removes the saved record, so checkInstalled
                // then reports not installed.
                if (infoJson == null || infoJson.isEmpty()) {
                    editor.remove("sudrt_game_ut_core_info");
                } else {
                    editor.putString("sudrt_game_ut_core_info", infoJson);
                }
                editor.apply();
            }
        }
        // cachePath is cleared whether or not the install worked; download recreates it before the
        // next attempt.
        FileUtil.delete(owner.owner.cachePath);
        ((ResultCallback) callback).onResult(stat);
    }
}
