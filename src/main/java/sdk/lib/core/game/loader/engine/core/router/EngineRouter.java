/*
 * Routes each CoreEngine call by its integer engine id. Id 1 goes to an ArchiveDownloader and id 5
 * to a CoreDownloader, both built over the same Context and CoreStore. For any other id,
 * checkInstalled, download and install report an error through their callback, while onProgress
 * ignores it. Progress and install for id 1 are handled here directly rather than by the
 * ArchiveDownloader.
 */
package sdk.lib.core.game.loader.engine.core.router;

import android.content.Context;

import androidx.annotation.NonNull;

import helper.strings.gen.outline.MapUtil;

import resources.generated.ids.StringIds;

import sdk.lib.core.download.DownloadCore;
import sdk.lib.core.download.task.DownloadRequest;
import sdk.lib.core.game.loader.engine.core.CoreEngine;
import sdk.lib.core.game.loader.engine.core.CoreEngine.DownloadCallback;
import sdk.lib.core.game.loader.engine.core.CoreEngine.InstalledCallback;
import sdk.lib.core.game.loader.engine.core.CoreEngine.InstallCallback;
import sdk.lib.core.game.loader.engine.core.impl.archive.ArchiveDownloader;
import sud.core.loader.CoreDownloader;
import sdk.lib.core.game.loader.engine.store.CoreStore;
import sud.game.loader.CoreLoader;
import sud.game.loader.LoadStage;
import sud.game.loader.StageCallback;
import sdk.lib.core.game.loader.stage.StageLoader;

import tech.renlefen.mgp.logger.SudLogger;

public class EngineRouter implements CoreEngine {
    /**
     * Both delegates are created once in the constructor and serve every later call for their id.
     */
    public final ArchiveDownloader downloader;
    public final CoreDownloader coreDownloader;

    public EngineRouter(Context context, CoreStore store) {
        downloader = new ArchiveDownloader(context, store);
        coreDownloader = new CoreDownloader(context, store);
    }

    @Override
    public void checkInstalled(int engine, InstalledCallback callback) {
        if (1 == engine) {
            downloader.checkInstalled(engine, callback);
        } else if (5 == engine) {
            coreDownloader.checkInstalled(engine, callback);
        } else {
            callback.onError(new Throwable(MapUtil.concat("不支持engine=", engine)));
        }
    }

    @Override
    public long download(int engine, DownloadRequest request, String abi, String sign, @NonNull DownloadCallback callback) {
        if (1 == engine) {
            return downloader.download(engine, request, abi, sign, callback);
        } else if (5 == engine) {
            return coreDownloader.download(engine, request, abi, sign, callback);
        }
        // Unsupported ids fail through the callback and return 0, the same value CoreDownloader
        // returns when its config check stops it before anything is queued.
        callback.onFailure(-1, new Throwable(MapUtil.concat("不支持engine=", engine)), null);
        return 0;
    }

    @Override
    public void onProgress(int engine, long tag) {
        if (1 == engine) {
            // Id 1 skips its delegate and asks the shared DownloadCore manager to report progress
            // for the tag, which is also what CoreDownloader.onProgress does for id 5.
            DownloadCore.Instance.manager.reportProgress(tag);
        } else if (5 == engine) {
            coreDownloader.onProgress(engine, tag);
        }
    }

    @Override
    public void install(int engine, String path, @NonNull InstallCallback callback) {
        if (1 == engine) {
            // Id 1 has no install step: it logs full progress and hands the same path back at
            // once.
            SudLogger.v(CoreLoader.TAG, "core install progress: 100.0");
            callback.onDone(path);
        } else if (5 == engine) {
            coreDownloader.install(engine, path, callback);
        } else {
            Throwable t = new Throwable(MapUtil.concat("不支持engine=", engine));
            // This branch requires the callback to be a CoreLoader.Installer and its owner's
            // stageCallback to be a StageLoader.Listener, since both are cast without a check.
            CoreLoader.Installer installer = (CoreLoader.Installer) callback;
            SudLogger.e(CoreLoader.TAG, "core install failure:", t);
            CoreLoader loader = installer.owner;
            // A destroyed loader gets no stage events; otherwise it first receives the
            // install/download failure tip, then the LoadCore stage is marked failed with code -1
            // and the error text.
            if (!loader.destroyed) {
                StageCallback stageCallback = loader.stageCallback;
                String message = loader.context.getString(StringIds.fsm_mgp_game_loading_stage_load_core_install_download_fail);
                ((StageLoader.Listener) stageCallback).onStageTip(message);
                StageCallback failureCallback = installer.owner.stageCallback;
                ((StageLoader.Listener) failureCallback).onStageFailed(LoadStage.LoadCore, -1, t.toString());
            }
        }
    }
}
