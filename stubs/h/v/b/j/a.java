// Stand-in for XPopup's keyboard global-layout listener under its obfuscated name (library not served by any registry); notifies popups when the keyboard height changes.
package h.v.b.j;

import android.app.Activity;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public class a implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int height = b_2.a(activity);
        if (height == b_2.a) {
            return;
        }
        b_2.a = height;
        for (b_2.SoftInputListener listener : new ArrayList<>(b_2.b.values())) {
            listener.onSoftInputChanged(height);
        }
    }
}
