// Stand-in for XPopup's attach-and-init runnable under its obfuscated name (library not served by any registry); adds the popup to the decor view and initialises it.
package h.v.b.f;

import android.view.ViewGroup;

import com.lxj.xpopup.core.BasePopupView;

public class c_2 implements Runnable {
    private final BasePopupView popup;

    public c_2(BasePopupView popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        if (popup.getParent() != null) {
            return;
        }
        popup.b_4.d.addView(popup, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popup.initPopup();
    }
}
