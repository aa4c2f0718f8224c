// Stand-in for XPopup's per-popup soft-input listener under its obfuscated name (library not served by any registry); forwards keyboard height changes to the popup.
package h.v.b.f;

import com.lxj.xpopup.core.BasePopupView;

import h.v.b.j.b_2.SoftInputListener;

public class b_2 implements SoftInputListener {
    private final BasePopupView popup;

    public b_2(BasePopupView popup) {
        this.popup = popup;
    }

    @Override
    public void onSoftInputChanged(int height) {
        popup.onSoftInputChanged(height);
    }
}
