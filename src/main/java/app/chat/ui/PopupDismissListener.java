/*
 * Forwards a popup menu's dismissal to its callback's onDismiss, if a callback is set.
 */
package app.chat.ui;

import android.widget.PopupWindow;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    public final ListActionPopup menu;

    public PopupDismissListener(ListActionPopup listActionPopup) {
        this.menu = listActionPopup;
    }
    @Override
    public void onDismiss() {
        if (menu.listener != null) {
            menu.listener.onDismiss();
        }
    }
}
