package app.listeners;

import android.view.View;

import com.alibaba.weex.WXPageActivity;

public class PageHandlerClickListener implements View.OnClickListener {
    private final WXPageActivity activity;

    public PageHandlerClickListener(WXPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until rightBarCallback is set; invokeAndKeepAlive lets it answer repeated
        // clicks.
        if (activity.rightBarCallback != null) {
            activity.rightBarCallback.invokeAndKeepAlive(null);
        }
    }
}
