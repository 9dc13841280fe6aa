/*
 * Rounds a bitmap's corners and strokes a border of a set width and colour along them, as a Glide
 * transformation. transform paints the source through a clamped shader into a pooled bitmap of the
 * same size, then adds the border when its width is positive. equals, hashCode and the disk cache
 * key all derive from the same three values.
 */
package com.brirenix.hanju.ui.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds an image's corners and draws a border of the given width and colour along them.
 */
public class CornerBorderTransformation extends BitmapTransformation {

    private static final String ID = "com.brirenix.hanju.ui.widgets.CornerBorderTransformation";

    private final float mBorderWidth;
    private final float mRadius;
    private final int mBorderColor;

    public CornerBorderTransformation(float borderWidth, float radius, int borderColor) {
        mBorderWidth = borderWidth;
        mRadius = radius;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source's size, not the requested output size; ARGB_8888 keeps the
        // cut corners transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        if (mBorderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(mBorderWidth);
            border.setColor(mBorderColor);
            // A stroke straddles its path, so the path is inset by half the width to keep the
            // whole border inside the bitmap: a width of 4 gives a rect from 2 to width - 2, and
            // the stroke covers 0 to 4.
            float half = mBorderWidth / 2;
            RectF borderRect = new RectF(half, half, width - half, height - half);
            canvas.drawRoundRect(borderRect, mRadius, mRadius, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerBorderTransformation)) {
            return false;
        }
        CornerBorderTransformation other = (CornerBorderTransformation) o;
        return other.mBorderWidth == mBorderWidth && other.mRadius == mRadius && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        // Floats are scaled by 1000 before truncation, so a width of 1.5 contributes 1500 * 31.
        return ID.hashCode() + (int) (mBorderWidth * 1000) * 31 + (int) (mRadius * 1000) * 17 + mBorderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // A width of 2, radius 8 and colour -1 append "2.0_8.0_-1" to the ID, so each setting gets
        // its own disk cache entry.
        messageDigest.update((ID + mBorderWidth + "_" + mRadius + "_" + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }
}
