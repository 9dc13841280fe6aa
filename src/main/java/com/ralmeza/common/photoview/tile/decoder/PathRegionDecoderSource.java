/*
 * Each createDecoder call opens a new BitmapRegionDecoder on the stored path. A file that cannot
 * be read or decoded surfaces as an IOException.
 */
package com.ralmeza.common.photoview.tile.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * Opens a region decoder on an image file.
 */
public class PathRegionDecoderSource {

    private final String mPath;

    public PathRegionDecoderSource(String path) {
        mPath = path;
    }

    public BitmapRegionDecoder createDecoder() throws IOException {
        return BitmapRegionDecoder.newInstance(mPath, false);
    }
}
