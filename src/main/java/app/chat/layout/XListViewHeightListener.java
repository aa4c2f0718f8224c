/*
 * A one-shot layout listener that copies the header content's height into headerThreshold once
 * layout has measured it, then unregisters itself.
 */
package app.chat.layout;

import android.view.ViewTreeObserver;

import com.chat.widget.XListView;

public class XListViewHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final XListView listView;

    public XListViewHeightListener(XListView listView) {
        this.listView = listView;
    }

    @Override
    @android.annotation.TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
    public void onGlobalLayout() {
        listView.headerThreshold = listView.headerContent.getHeight();
        ViewTreeObserver obs = listView.getViewTreeObserver();
        if (obs != null) {
            // Removing the listener stops the copy from running again on every later layout pass.
            obs.removeOnGlobalLayoutListener(this);
        }
    }
}
