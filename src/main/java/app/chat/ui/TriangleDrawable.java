/*
 * Draws a filled, downward-pointing triangle in one colour, sized by the width and height given at
 * construction, which also serve as its intrinsic size.
 */
package app.chat.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class TriangleDrawable extends Drawable {

    public final float width;
    public final float height;
    public final int color;

    public TriangleDrawable(ListActionPopup chatMenu, int color, float width, float height) {
        this.color = color;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制三角形
        Path path = new Path();
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The path is built in canvas coordinates from the origin; for example, width 20 and
        // height 10 give corners at (0,0), (20,0) and (10,10).
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width / 2, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(android.graphics.ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // The result is TRANSLUCENT because pixels outside the triangle are left untouched.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // The cast truncates the float, so a width of 12.7 reports 12.
        return (int) width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) height;
    }
}
