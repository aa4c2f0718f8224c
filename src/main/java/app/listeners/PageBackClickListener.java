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
        // With leftBarCallback set, JS handles back and the page stays open; otherwise the page
        // finishes.
        if (activity.leftBarCallback != null) {
            activity.leftBarCallback.invokeAndKeepAlive(null);
        } else {
            activity.finish();
        }
    }
}
