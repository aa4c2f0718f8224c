/*
 * Click handler for the right centre button of WXPageActivity. It fires the page's JS callback
 * with no data and then selects tab 2.
 */
package app.listeners;

import android.view.View;

import com.alibaba.weex.WXPageActivity;

public class CenterRightClickListener implements View.OnClickListener {
    private final WXPageActivity activity;

    public CenterRightClickListener(WXPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a registered centerRightCallback the click does nothing, not even the switch to
        // tab 2.
        if (activity.centerRightCallback != null) {
            // Kept alive so every later click reaches the same callback.
            activity.centerRightCallback.invokeAndKeepAlive(null);
            activity.selectTab(2);
        }
    }
}
