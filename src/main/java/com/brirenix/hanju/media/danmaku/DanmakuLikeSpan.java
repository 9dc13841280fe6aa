/*
 * A ReplacementSpan that lays out and paints a danmaku's text together with optional bitmaps.
 * getSize adds up the widths of the text, the praise pictures (high tier only) and the like icon
 * with its count. draw paints the same pieces left to right in the same order and at the same
 * sizes, so the two methods must stay in step. Each icon is scaled so its height equals the
 * paint's text size.
 */
package com.brirenix.hanju.media.danmaku;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuV3;

/**
 * Draws a danmaku's text with its like mark: a high-quality danmaku (tier 90) sits between the
 * left and right praise pictures; a liked one (or the user's own) is followed by the like icon in
 * the like colour. Missing pictures are left out.
 */
public class DanmakuLikeSpan extends ReplacementSpan {

    private final SvrDanmakuV3 danmaku;
    private final Bitmap leftBitmap;
    private final Bitmap likeBitmap;
    private final int likeColor;
    private final Bitmap rightBitmap;
    private final boolean isSelf;

    public DanmakuLikeSpan(SvrDanmakuV3 danmaku, Bitmap leftBitmap, Bitmap likeBitmap, int likeColor,
                           Bitmap rightBitmap, boolean isSelf) {
        this.danmaku = danmaku;
        this.leftBitmap = leftBitmap;
        this.likeBitmap = likeBitmap;
        this.likeColor = likeColor;
        this.rightBitmap = rightBitmap;
        this.isSelf = isSelf;
    }

    /**
     * A null danmaku is never high.
     */
    private boolean isHigh() {
        return danmaku != null && danmaku.getQua() == 90;
    }

    /**
     * A recycled bitmap can't be drawn, so it counts as missing.
     */
    private static boolean usable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Keeps the aspect ratio with height equal to the text size: a 40x20 bitmap at text size 18 is
     * 36 wide. An unusable or zero-height bitmap gives 0, which also avoids dividing by zero.
     */
    private static float iconWidth(Bitmap bitmap, float height) {
        return usable(bitmap) && bitmap.getHeight() > 0 ? height * bitmap.getWidth() / bitmap.getHeight() : 0;
    }

    /**
     * The leading space separates the count from the icon. A count of 0 or less gives empty text,
     * so the user's own danmaku with no likes shows only the icon.
     */
    private String likeText() {
        return danmaku != null && danmaku.getLc() > 0 ? " " + danmaku.getLc() : "";
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float height = paint.getTextSize();
        float width = paint.measureText(text, start, end);
        if (isHigh()) {
            width += iconWidth(leftBitmap, height) + iconWidth(rightBitmap, height);
        }
        // This must match the condition in draw, or the reserved width won't fit what is painted.
        if (usable(likeBitmap) && (isSelf || (danmaku != null && danmaku.getLc() > 0))) {
            width += iconWidth(likeBitmap, height) + paint.measureText(likeText());
        }
        return Math.round(width);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        float height = paint.getTextSize();
        // y is the baseline; each icon spans one text size above it and ends on the baseline.
        float iconTop = y - height;
        if (isHigh() && usable(leftBitmap)) {
            float w = iconWidth(leftBitmap, height);
            canvas.drawBitmap(leftBitmap, null, new RectF(x, iconTop, x + w, y), paint);
            x += w;
        }
        canvas.drawText(text, start, end, x, y, paint);
        x += paint.measureText(text, start, end);
        if (isHigh() && usable(rightBitmap)) {
            float w = iconWidth(rightBitmap, height);
            canvas.drawBitmap(rightBitmap, null, new RectF(x, iconTop, x + w, y), paint);
            x += w;
        }
        if (usable(likeBitmap) && (isSelf || (danmaku != null && danmaku.getLc() > 0))) {
            float w = iconWidth(likeBitmap, height);
            canvas.drawBitmap(likeBitmap, null, new RectF(x, iconTop, x + w, y), paint);
            x += w;
            // The paint belongs to the caller, so its colour is put back after the count is drawn
            // in likeColor.
            int color = paint.getColor();
            paint.setColor(likeColor);
            canvas.drawText(likeText(), x, y, paint);
            paint.setColor(color);
        }
    }
}
