/*
 * Runs on the UI thread to log a download's total size; no callback is told about it.
 */
package sud.core.loader;

import tech.renlefen.mgp.logger.SudLogger;

public final class DownloadSizeTask implements Runnable {
    public final long totalSize;

    public DownloadSizeTask(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public final void run() {
        SudLogger.d(CoreDownloader.TAG, "onDownloadInfo totalSize=" + this.totalSize);
    }
}
