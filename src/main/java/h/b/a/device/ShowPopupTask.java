/*
 * When run, shows a KeyboardPopup at the window's top-left over an anchor view, unless the owning
 * activity is already finishing.
 */
package h.b.a.device;

import android.view.Gravity;
import android.view.View;

// 显示弹窗任务
public class ShowPopupTask implements Runnable {
    public final KeyboardPopup popupWindow;
    public final View anchorView;

    public ShowPopupTask(KeyboardPopup popupWindow, View anchorView) {
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!popupWindow.activity.isFinishing()) {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
