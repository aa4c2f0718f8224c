/*
 * Turns the result of a finished core download into success or failure for the caller, on the UI
 * thread. A CoreStatus with both installed and copied set yields onSuccess with the downloader's
 * corePath. Every other outcome goes through the listener's onFailure with code -1 and a message
 * naming the first failed step.
 */
package sud.core.loader;

import sdk.lib.core.game.loader.engine.core.CoreEngine.DownloadCallback;
import sdk.lib.core.net.request.RequestTag;

import tech.renlefen.mgp.logger.SudLogger;

public final class DownloadSuccessTask implements Runnable {
    public final CoreDownloader.Listener listener;
    public final Object result;
    public final DownloadCallback callback;
    public final RequestTag reqTag;

    public DownloadSuccessTask(CoreDownloader.Listener listener, Object result, DownloadCallback callback, RequestTag reqTag) {
        this.listener = listener;
        this.result = result;
        this.callback = callback;
        this.reqTag = reqTag;
    }

    @Override
    public final void run() {
        // Anything other than a CoreStatus, null from Loader included, is reported as core info
        // empty.
        if (result instanceof CoreDownloader.CoreStatus) {
            CoreDownloader.CoreStatus stat = (CoreDownloader.CoreStatus) result;
            if (stat.installed) {
                if (stat.copied) {
                    callback.onSuccess(listener.owner.corePath, reqTag);
                    SudLogger.d(CoreDownloader.TAG, "onDownloadSuccess success");
                } else {
                    // Failures go through the listener rather than straight to the callback, so
                    // they are posted to the UI thread again like any other download failure.
                    listener.onFailure(-1, new Throwable("copy runtime fail"), reqTag);
                    SudLogger.d(CoreDownloader.TAG, "onDownloadSuccess copy runtime fail");
                }
            } else {
                listener.onFailure(-1, new Throwable("unzip fail"), reqTag);
                SudLogger.d(CoreDownloader.TAG, "onDownloadSuccess unzip fail");
            }
        } else {
            listener.onFailure(-1, new Throwable("core info empty"), reqTag);
            SudLogger.d(CoreDownloader.TAG, "onDownloadSuccess core info empty");
        }
    }
}
