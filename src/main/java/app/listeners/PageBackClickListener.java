package app.listeners;

import android.view.View;

import com.alibaba.weex.WXPageActivity;

public class PageBackClickListener implements View.OnClickListener {
    private final WXPageActivity activity;

    public PageBackClickListener(WXPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With pendingCallback set, JS handles back and the page stays open; otherwise the page
        // finishes.
        if (activity.pendingCallback != null) {
            activity.pendingCallback.invokeAndKeepAlive(null);
        } else {
            activity.finish();
        }
    }
}
