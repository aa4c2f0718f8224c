/*
 * Click handler for the middle centre button of WXPageActivity. It fires the page's JS callback
 * with no data and then switches to tab 1.
 */
package app.listeners;

import android.view.View;

import com.alibaba.weex.WXPageActivity;

public class CenterMiddleClickListener implements View.OnClickListener {
    public final WXPageActivity activity;

    public CenterMiddleClickListener(WXPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Nothing happens until the page registers centerMiddleCallback, which is kept alive so
        // every click can fire it.
        if (this.activity.centerMiddleCallback != null) {
            this.activity.centerMiddleCallback.invokeAndKeepAlive(null);
            this.activity.selectTab(1);
        }

    }

}
