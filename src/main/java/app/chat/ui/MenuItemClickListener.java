/*
 * Click handler for one menu entry. It reports the entry's index, together with the long-pressed
 * item and position, to the menu's callback, then dismisses the popup.
 */
package app.chat.ui;

import android.app.Activity;
import android.view.View;

public class MenuItemClickListener implements View.OnClickListener {

    //点击的item位置
    public final int position;

    public final ListActionPopup menu;

    public MenuItemClickListener(ListActionPopup listActionPopup, int p) {
        this.menu = listActionPopup;
        this.position = p;
    }

    @Override
    public void onClick(View v) {
        if (menu.listener != null) {
            // The item and position come from the menu, as stored at the long press; this listener
            // adds only its own index.
            menu.listener.onItemSelected(menu.itemView, menu.position, position);
            // Dismissal is skipped once the Activity is finishing. With no callback, nothing
            // happens and the menu stays open.
            if (!(menu.context instanceof Activity) || !((Activity) menu.context).isFinishing()) {
                if (menu.popupWindow != null && menu.popupWindow.isShowing()) {
                    menu.popupWindow.dismiss(); // 关闭
                }
            }
        }
    }
}
