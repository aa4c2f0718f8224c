/*
 * Dims a touched view to half opacity on press and restores full opacity on release or cancel.
 * Returning false lets the view's own touch handling, such as clicks, still run.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 通用触摸变化
 */
public class PressFeedbackListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                float x = event.getX();
                float y = event.getY();

                float width = v.getWidth();
                float height = v.getHeight();
                // Example: in a 100-wide view, x = -5 or 120 is outside; then the parent is told
                // not to intercept and the event is consumed.
                boolean isOutOfBounds = x < 0 || x > width || y < 0 || y > height;

                if (isOutOfBounds) {
                    ViewParent parent = v.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                break;
        }

        return false;
    }
}
