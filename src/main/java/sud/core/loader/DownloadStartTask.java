/*
 * Posted to the UI thread by CoreDownloader.Listener when a download starts; it logs the start and
 * forwards it to the caller's DownloadCallback.
 */
package sud.core.loader;

import sdk.lib.core.game.loader.engine.core.CoreEngine.DownloadCallback;

import tech.renlefen.mgp.logger.SudLogger;

public final class DownloadStartTask implements Runnable {
    public final DownloadCallback callback;

    public DownloadStartTask(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        SudLogger.d(CoreDownloader.TAG, "onDownloadStart");
        callback.onStart();
    }
}
