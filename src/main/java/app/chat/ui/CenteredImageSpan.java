/*
 * Draws a bitmap in text centered on the font's vertical middle instead of the baseline. getSize
 * reserves the drawable's right bound as width and widens the line metrics around that middle;
 * draw shifts the canvas to the same centre.
 */
package app.chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {

    // 缓存绘制的drawable(避免重复解析)
    public WeakReference<Drawable> cachedDrawable;

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        WeakReference<Drawable> cached = cachedDrawable;
        Drawable d = cached != null ? cached.get() : null;

        // 获取图片第一次出现时的缓存
        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int fontCenterY = y + fm.descent - (fm.descent - fm.ascent) / 2;
        // Example: ascent -30, descent 10 and baseline y 100 give a centre of 100 + 10 - 20 = 90;
        // a 40-pixel-high drawable then gets transY 70.
        int transY = fontCenterY - (d.getBounds().bottom - d.getBounds().top) / 2;

        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int fontCenterY = fmPaint.ascent + fontHeight / 2;
            int drawableHeight = rect.bottom - rect.top;
            // Relative to the baseline: ascent -30 and descent 10 give centre -10; a 60-pixel
            // image yields top -40 and bottom 20.
            int top = fontCenterY - drawableHeight / 2;
            int bottom = fontCenterY + drawableHeight / 2;
            fm.top = fm.ascent = top;
            fm.bottom = fm.descent = bottom;
        }
        return rect.right;
    }
}
