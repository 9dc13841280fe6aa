/*
 * Each call decodes from the one stream it was given. A null stream is reported as an IOException,
 * the same failure type as an image that cannot be decoded.
 */
package com.ralmeza.common.photoview.tile.decoder;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a region decoder on an image stream.
 */
public class StreamRegionDecoderSource {

    private final InputStream mStream;

    public StreamRegionDecoderSource(InputStream stream) {
        mStream = stream;
    }

    public BitmapRegionDecoder createDecoder() throws IOException {
        if (mStream == null) {
            throw new IOException("no image stream");
        }
        return BitmapRegionDecoder.newInstance(mStream, false);
    }
}
