/*
 * Click handler for the left centre button of WXPageActivity. It fires the page's JS callback with
 * no data and then selects tab 0.
 */
package app.listeners;

import android.view.View;

import com.alibaba.weex.WXPageActivity;

public class CenterLeftClickListener implements View.OnClickListener {
    private final WXPageActivity activity;

    public CenterLeftClickListener(WXPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tab 0 is selected only after centerLeftCallback runs; with no callback the click is
        // ignored.
        if (activity.centerLeftCallback != null) {
            // Kept alive so the same callback fires again on later clicks.
            activity.centerLeftCallback.invokeAndKeepAlive(null);
            activity.selectTab(0);
        }
    }
}
