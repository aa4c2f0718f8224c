// Stand-in for Weex's ImageDrawable (Weex SDK not loadable on this host): a bitmap drawable with per-corner radii.
package org.apache.weex.utils;

import android.graphics.drawable.PaintDrawable;

import java.util.Arrays;

public class ImageDrawable extends PaintDrawable {
    private float[] cornerRadii;

    public float[] getCornerRadii() {
        return cornerRadii;
    }

    @Override
    public void setCornerRadii(float[] radii) {
        cornerRadii = radii == null ? null : Arrays.copyOf(radii, radii.length);
        super.setCornerRadii(radii);
    }
}
