package com.ralmeza.common.photoview.tile;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One decoded piece of a large image: rect is its place in source pixels, bitmap its pixels
 * (sampled down by sampleSize).
 */
public class Tile {

    public final Rect rect;
    public final int sampleSize;
    public Bitmap bitmap;

    public Tile(Rect rect, int sampleSize) {
        this.rect = rect;
        this.sampleSize = sampleSize;
    }
}
