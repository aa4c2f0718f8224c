package sud.core.loader;

import sdk.lib.core.game.loader.engine.core.CoreEngine.DownloadCallback;
import sdk.lib.core.net.request.RequestTag;

import tech.renlefen.mgp.logger.SudLogger;

public final class DownloadSuccessTask implements Runnable {
    public final CoreDownloader.Listener callback;
    public final Object result;
    public final DownloadCallback core;
    public final RequestTag listener;

    public DownloadSuccessTask(CoreDownloader.Listener callback, Object result, DownloadCallback core, RequestTag listener) {
        this.callback = callback;
        this.result = result;
        this.core = core;
        this.listener = listener;
    }

    @Override
    public final void run() {
        CoreDownloader.Listener callback = this.callback;
        Object result = this.result;
        DownloadCallback core = this.core;
        RequestTag listener = this.listener;
        if (result instanceof CoreDownloader.CoreStatus) {
            CoreDownloader.CoreStatus stat = (CoreDownloader.CoreStatus) result;
            if (stat.installed) {
                if (stat.copied) {
                    core.onSuccess(callback.owner.corePath, listener);
                    SudLogger.d(CoreDownloader.TAG, "onDownloadSuccess success");
                } else {
                    callback.onFailure(-1, new Throwable("copy runtime fail"), listener);
                    SudLogger.d(CoreDownloader.TAG, "onDownloadSuccess copy runtime fail");
                }
            } else {
                callback.onFailure(-1, new Throwable("unzip fail"), listener);
                SudLogger.d(CoreDownloader.TAG, "onDownloadSuccess unzip fail");
            }
        } else {
            callback.onFailure(-1, new Throwable("core info empty"), listener);
            SudLogger.d(CoreDownloader.TAG, "onDownloadSuccess core info empty");
        }
    }
}
