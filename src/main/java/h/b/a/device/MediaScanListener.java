/*
 * Supplies one shared listener for media scanner requests; it ignores the scanned path and URI
 * when a scan completes.
 */
package h.b.a.device;

import android.media.MediaScannerConnection;
import android.net.Uri;

// 媒体扫描监听器
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public static final MediaScanListener INSTANCE = new MediaScanListener();

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
    }
}
