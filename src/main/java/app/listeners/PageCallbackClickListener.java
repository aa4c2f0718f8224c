package app.listeners;

import android.view.View;

import com.alibaba.weex.WXPageActivity;

public class PageCallbackClickListener implements View.OnClickListener {
    private final WXPageActivity activity;

    public PageCallbackClickListener(WXPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Kept alive after invoking, so every later click reaches the same rightBarCallback.
        if (activity.rightBarCallback != null) {
            activity.rightBarCallback.invokeAndKeepAlive(null);
        }
    }
}
