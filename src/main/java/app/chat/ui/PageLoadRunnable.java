/*
 * Loads the chat page into the activity's Weex instance: it records the source URI as bundleUrl in
 * pendingData, resolves an asset path from that URI, and renders the loaded script asynchronously.
 */
package app.chat.ui;

import android.graphics.Rect;
import android.net.Uri;

import com.chat.ChatActivity;

import org.apache.weex.common.WXRenderStrategy;
import org.apache.weex.utils.WXFileUtils;

public class PageLoadRunnable implements Runnable {
    public final ChatActivity activity;

    public PageLoadRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // bundleUrl is put into pendingData before render, so the page receives it with the rest
        // of that data.
        this.activity.pendingData.put("bundleUrl", this.activity.sourceUri.toString());
        String path;
        if ("file".equals(this.activity.sourceUri.getScheme())) {
            Uri uri = this.activity.sourceUri;
            path = "";
            if (uri != null) {
                if (uri.getPath() != null) {
                    path = this.activity.sourceUri.getPath().replaceFirst("/", "");
                }
            }
        } else {
            path = this.activity.sourceUri.toString();
        }
        // For non-file schemes, the full URI string is passed to WXFileUtils.loadAsset as the
        // path.
        this.activity.wxInstance.render("chat.js", WXFileUtils.loadAsset(path, this.activity), this.activity.pendingData, null, WXRenderStrategy.APPEND_ASYNC);
    }
}
