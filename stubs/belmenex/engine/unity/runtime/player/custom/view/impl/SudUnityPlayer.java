// Stand-in for the SudMGP game SDK's Unity player view (a game engine's renderer, not rebuilt): a plain view holding the Unity surface.
package belmenex.engine.unity.runtime.player.custom.view.impl;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import internal.sud.mgp.engine.hub.real.unity.UnityPlayerSession;

/**
 * A FrameLayout with one SurfaceView under the app's "unitySurfaceView" id, where the Unity
 * runtime would draw. The context and activity set "by reflect" are only kept here.
 */
public class SudUnityPlayer extends FrameLayout {
    public final UnityPlayerSession session;
    public Context hostContext;
    public Activity hostActivity;

    public SudUnityPlayer(Context context, UnityPlayerSession session) {
        super(context);
        this.session = session;
        hostContext = context;
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setId(context.getResources().getIdentifier("unitySurfaceView", "id", context.getPackageName()));
        addView(surfaceView, new LayoutParams(-1, -1));
    }

    public void setContextByReflect(Context context) {
        hostContext = context;
    }

    public void setActivityByReflect(Activity activity) {
        hostActivity = activity;
    }
}
