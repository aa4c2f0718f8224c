// Stand-in for XPopup's per-popup soft-input listener that BasePopupView.show() registers (library not served by any registry); forwards keyboard height changes to the popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.util.KeyboardUtils.OnSoftInputChangedListener;

public class PopupSoftInputListener implements OnSoftInputChangedListener {
    private final BasePopupView popup;

    public PopupSoftInputListener(BasePopupView popup) {
        this.popup = popup;
    }

    @Override
    public void onSoftInputChanged(int height) {
        popup.onSoftInputChanged(height);
    }
}
