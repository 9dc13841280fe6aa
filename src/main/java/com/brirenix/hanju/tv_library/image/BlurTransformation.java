/*
 * Blurs a Glide bitmap. It first shrinks the image by the sampling factor into a pooled ARGB_8888
 * bitmap, drawing it with bitmap filtering. It then runs three rounds of box blur, each a row pass
 * followed by a column pass, with the radius clamped to 1..25. equals, hashCode and the disk cache
 * key all depend on radius and sampling, so different settings are cached separately.
 */
package com.brirenix.hanju.tv_library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the image: it is scaled down by sampling (1 or less keeps the
 * size), then box-blurred with the given radius (clamped to 1..25 per pass, three passes).
 */
public class BlurTransformation extends BitmapTransformation {

    /**
     * Prefix for hashCode and for the disk cache key text.
     */
    private static final String ID = "com.brirenix.hanju.tv_library.image.BlurTransformation";

    /**
     * Kept as given; it is clamped only when transform runs.
     */
    private final int radius;

    /**
     * Kept as given; values below 1 act as 1.
     */
    private final int sampling;

    public BlurTransformation(Context context) {
        this(context, 25, 1);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, radius, 1);
    }

    /** Blurs with this radius (1 to 25), at full size. */
    public BlurTransformation(int radius) {
        this(null, radius, 1);
    }

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int sample = Math.max(1, sampling);
        // A 1000x600 source with sampling 4 gives a 250x150 bitmap. Math.max keeps at least one
        // pixel for tiny sources.
        int width = Math.max(1, toTransform.getWidth() / sample);
        int height = Math.max(1, toTransform.getHeight() / sample);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sample makes the full-size draw at the origin fill the smaller
        // bitmap.
        canvas.scale(1f / sample, 1f / sample);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // A radius of 40 becomes 25, and a radius of 0 becomes 1.
        return blur(bitmap, Math.max(1, Math.min(25, radius)));
    }

    /** Three box-blur passes over rows then columns, in place. */
    static Bitmap blur(Bitmap bitmap, int r) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each round blurs rows from pix into tmp and columns from tmp back into pix, so the
        // result ends in pix.
        for (int pass = 0; pass < 3; pass++) {
            boxPass(pix, tmp, w, h, r, true);
            boxPass(tmp, pix, w, h, r, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges and n counts only real pixels; at i=0 with r=2, k
                // runs 0..2 and n=3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 without sign extension.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division truncates, and each average stays within 0..255.
                int out = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    dst[line * w + i] = out;
                } else {
                    dst[i * w + line] = out;
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // The Context passed to the constructor plays no part in equality.
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // For radius 25 and sampling 1, this is ID's hash plus 25010.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key names both fields, so changing either one gives a different cached file.
        messageDigest.update((ID + "(radius=" + radius + ", sampling=" + sampling + ")").getBytes(Charset.forName("UTF-8")));
    }
}
