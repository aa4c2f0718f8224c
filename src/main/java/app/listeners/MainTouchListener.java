package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.alibaba.weex.MainActivity;

public class MainTouchListener implements View.OnTouchListener {
    private final MainActivity activity;

    public MainTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, which happens only on tab 1 once tabSelectBanned is set;
        // otherwise the touch passes through.
        if (activity.currentTab == 1) {
            return activity.tabSelectBanned;
        }
        return false;
    }
}
