package app.listeners;

import android.view.View;

import com.alibaba.weex.WXPageActivity;

public class PageActivityClickListener implements View.OnClickListener {
    private final WXPageActivity activity;

    public PageActivityClickListener(WXPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a registered quaternaryCallback the click does nothing, not even the switch to
        // tab 2.
        if (activity.quaternaryCallback != null) {
            activity.quaternaryCallback.invokeAndKeepAlive(null);
            activity.selectTab(2);
        }
    }
}
