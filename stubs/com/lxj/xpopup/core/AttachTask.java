// Stand-in for XPopup's attach-and-init runnable that BasePopupView.show() posts (library not served by any registry); adds the popup to the decor view and initialises it.
package com.lxj.xpopup.core;

import android.view.ViewGroup;

public class AttachTask implements Runnable {
    private final BasePopupView popup;

    public AttachTask(BasePopupView popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        if (popup.getParent() != null) {
            return;
        }
        popup.popupInfo.decorView.addView(popup, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popup.init();
    }
}
