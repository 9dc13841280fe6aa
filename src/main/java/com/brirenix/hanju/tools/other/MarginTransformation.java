/*
 * A Glide bitmap transformation that resizes each image to a fixed width set by the constructor
 * and ignores the output size Glide requests. Equality, the hash and the disk cache key all come
 * from the screen width and the margin, so Glide keeps separate cached results for each pair.
 */
package com.brirenix.hanju.tools.other;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales a picture to the screen width less the given horizontal margins, keeping its aspect
 * ratio, so a single topic picture fills the row between the page margins.
 */
public class MarginTransformation extends BitmapTransformation {

    private static final String ID = "com.brirenix.hanju.tools.other.MarginTransformation";

    private final int mScreenWidth;
    private final int mMargin;

    public MarginTransformation(int screenWidth, int margin) {
        mScreenWidth = screenWidth;
        mMargin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The margin is subtracted once, so it stands for both sides together: a screen of 1080
        // with a margin of 60 gives a width of 1020.
        int targetWidth = mScreenWidth - mMargin;
        // An image already at the target width, or a width of zero or less, is returned unscaled.
        if (targetWidth <= 0 || toTransform.getWidth() <= 0 || toTransform.getWidth() == targetWidth) {
            return toTransform;
        }
        // Float math keeps the aspect ratio: 1000x500 scaled to width 1020 gives round(510.0) =
        // 510. The floor of 1 stops a very flat image from getting a zero height, which
        // createScaledBitmap rejects.
        int targetHeight = Math.max(1, Math.round((float) toTransform.getHeight() * targetWidth / toTransform.getWidth()));
        return Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, true);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MarginTransformation)) {
            return false;
        }
        MarginTransformation other = (MarginTransformation) o;
        return other.mScreenWidth == mScreenWidth && other.mMargin == mMargin;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mScreenWidth * 17 + mMargin;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mScreenWidth + "_" + mMargin).getBytes(Charset.forName("UTF-8")));
    }
}
