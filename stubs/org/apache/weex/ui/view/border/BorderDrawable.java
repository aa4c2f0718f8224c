// Stand-in for Weex's BorderDrawable (Weex SDK not loadable on this host): a component's background that carries its border radius.
package org.apache.weex.ui.view.border;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BorderDrawable extends Drawable {
    private float borderRadius;

    public void setBorderRadius(float radius) {
        borderRadius = Math.max(0, radius);
        invalidateSelf();
    }

    /**
     * The eight x/y radii (top-left, top-right, bottom-right, bottom-left) for the box, scaled
     * down together when two neighbouring corners would overlap.
     */
    public float[] getBorderRadius(RectF borderBox) {
        float r = borderRadius;
        float scale = 1;
        if (r > 0) {
            scale = Math.min(1, Math.min(borderBox.width() / (2 * r), borderBox.height() / (2 * r)));
        }
        float v = r * scale;
        return new float[]{v, v, v, v, v, v, v, v};
    }

    /**
     * Draws nothing in this stub; Weex's BorderDrawable paints the background colour and borders
     * with the rounded corners.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
