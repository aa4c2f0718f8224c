/*
 * Waits for the game view's next global layout, then answers a pending view-info request with the
 * measured size.
 */
package app.belmenex;

import android.view.View;
import android.view.ViewTreeObserver;

import tech.renlefen.mgp.core.ISudFSMStateHandle;

public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BaseGameManager host;

    public final View gameView;

    public final ISudFSMStateHandle handle;

    public LayoutReadyListener(BaseGameManager host, View gameView, ISudFSMStateHandle handle) {
        this.host = host;
        this.gameView = gameView;
        this.handle = handle;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that later layout passes do not send a second reply on the same handle.
        gameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = gameView.getMeasuredWidth();
        int height = gameView.getMeasuredHeight();
        host.replyGameViewInfo(handle, width, height);
    }
}
