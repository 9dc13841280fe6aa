/*
 * Rounds a bitmap's corners for Glide by a fixed radius in pixels. Glide's memory and disk caches
 * tell transformations apart by equality, hash and disk key, so equals, hashCode and
 * updateDiskCacheKey all depend on the radius, and the last two also on the class's ID text.
 */
package com.ralmeza.common.base.image.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide transformation that rounds a picture's corners by a radius in pixels.
 */
public class RoundCornerTransform extends BitmapTransformation {

    private static final String ID = "com.ralmeza.common.base.image.transform.RoundCornerTransform";
    private final int mRadius;

    public RoundCornerTransform(int radius) {
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used: the incoming bitmap is rounded at its own size.
        return TransformationUtils.roundedCorners(pool, toTransform, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransform && ((RoundCornerTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        // Matches equals: two transforms with radius 8 both hash to ID.hashCode() * 31 + 8.
        return ID.hashCode() * 31 + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        // The radius goes in as 4 big-endian bytes, so radius 8 adds 00 00 00 08. Changing the ID
        // or this layout makes disk entries cached earlier miss.
        messageDigest.update(ByteBuffer.allocate(4).putInt(mRadius).array());
    }
}
