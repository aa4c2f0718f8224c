// Stand-in for Weex's RenderContainer (Weex SDK not loadable on this host): the view the instance renders into.
package org.apache.weex;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {
    public RenderContainer(Context context) {
        super(context);
    }
}
