/*
 * Draws a drawable inside text so that its vertical middle lines up with the middle of the font's
 * ascent-to-descent box. getSize stretches the line's font metrics to fit the drawable around that
 * middle and returns the drawable's right bound as its width. draw shifts the canvas to the same
 * middle before drawing.
 */
package com.brirenix.hanju.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image inside text, centred on the text line instead of sitting on the baseline.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.bottom - rect.top;
            // Example: ascent -20 and descent 6 give a height of 26 and a centre of -7; a 30 px
            // drawable then makes ascent -22 and bottom 8.
            int centerY = pfm.ascent + fontHeight / 2;
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // (descent + ascent) / 2 is the text's middle measured from the baseline y. Subtracting
        // half the drawable's bottom places the drawable's middle there when its bounds start at
        // 0.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().bottom / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
