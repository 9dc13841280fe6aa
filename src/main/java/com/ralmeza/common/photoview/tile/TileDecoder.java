/*
 * The tile cache mTiles and the queued-key set mPending are shared between loadTiles on the
 * caller's thread and decodeLater's tasks on one worker thread, and both are guarded by the mTiles
 * lock. Each decode also holds the mDecoder lock, so recycle cannot free the decoder in the middle
 * of a decode. The volatile mRecycled flag lets queued tasks and later calls stop once recycle has
 * run.
 */
package com.ralmeza.common.photoview.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes a large image in square tiles, at a sample size that fits the current zoom. loadTiles
 * answers the tiles already decoded for a region and decodes the missing ones on a background
 * thread, telling the listener when each is ready.
 */
public class TileDecoder {

    public interface TileListener {
        void onTileLoaded();
    }

    private static final int TILE_SIZE = 512;
    private static final int MAX_CACHED_TILES = 48;

    private final BitmapRegionDecoder mDecoder;
    private final TileListener mListener;
    private final int mImageWidth;
    private final int mImageHeight;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * The map uses access order, so each get moves a tile to the end. Once more than 48 tiles are
     * stored, the least recently used one is evicted and its bitmap recycled, and a Tile handed
     * out earlier may then hold a recycled bitmap.
     */
    private final Map<String, Tile> mTiles = new LinkedHashMap<String, Tile>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Tile> eldest) {
            boolean remove = size() > MAX_CACHED_TILES;
            if (remove && eldest.getValue().bitmap != null) {
                eldest.getValue().bitmap.recycle();
            }
            return remove;
        }
    };
    /**
     * Keys of tiles already queued for decoding, so a tile is never queued twice. It is read and
     * written only under the mTiles lock.
     */
    private final Map<String, Boolean> mPending = new LinkedHashMap<>();
    private volatile boolean mRecycled;

    public TileDecoder(Context context, BitmapRegionDecoder decoder, TileListener listener) {
        mDecoder = decoder;
        mListener = listener;
        mImageWidth = decoder.getWidth();
        mImageHeight = decoder.getHeight();
    }

    /**
     * @param zoom source pixels per view pixel
     * @param region the part of the image to show, in source pixels
     * @return the tiles of the region decoded so far
     */
    public List<Tile> loadTiles(float zoom, Rect region) {
        List<Tile> result = new ArrayList<>();
        // A recycled decoder, a null region or an empty region gives an empty list, and nothing is
        // queued.
        if (mRecycled || region == null || region.isEmpty()) {
            return result;
        }
        int sample = 1;
        // The largest power of two not above zoom, and at least 1. For example, zoom 3 gives 2 and
        // zoom 0.5 gives 1.
        while (sample * 2 <= zoom) {
            sample *= 2;
        }
        // Each tile covers TILE_SIZE decoded pixels, so it spans step source pixels. Sample 2
        // gives step 1024.
        int step = TILE_SIZE * sample;
        // Integer division snaps the start to the tile grid. For example, left 1500 with step 1024
        // starts at x 1024.
        int startX = (region.left / step) * step;
        int startY = (region.top / step) * step;
        synchronized (mTiles) {
            for (int y = startY; y < region.bottom && y < mImageHeight; y += step) {
                for (int x = startX; x < region.right && x < mImageWidth; x += step) {
                    // The sample size is part of the key, so tiles decoded for different zoom
                    // levels are stored side by side.
                    String key = sample + ":" + x + ":" + y;
                    Tile tile = mTiles.get(key);
                    if (tile != null && tile.bitmap != null && !tile.bitmap.isRecycled()) {
                        result.add(tile);
                    } else if (!mPending.containsKey(key)) {
                        // Edge tiles are clipped to the image. For example, width 1800, x 1024 and
                        // step 1024 give right 1800.
                        Rect rect = new Rect(x, y, Math.min(x + step, mImageWidth), Math.min(y + step, mImageHeight));
                        decodeLater(key, new Tile(rect, sample));
                    }
                }
            }
        }
        return result;
    }

    private void decodeLater(final String key, final Tile tile) {
        // The caller already holds the mTiles lock here, so marking the key and queueing the task
        // happen together.
        mPending.put(key, Boolean.TRUE);
        mExecutor.execute(() -> {
            if (mRecycled) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = tile.sampleSize;
            // RGB_565 has no alpha and takes half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap;
            synchronized (mDecoder) {
                if (mRecycled || mDecoder.isRecycled()) {
                    return;
                }
                bitmap = mDecoder.decodeRegion(tile.rect, options);
            }
            synchronized (mTiles) {
                // The key is cleared even when the decode gave null, so the next loadTiles call
                // queues the tile again.
                mPending.remove(key);
                if (bitmap != null && !mRecycled) {
                    tile.bitmap = bitmap;
                    mTiles.put(key, tile);
                }
            }
            // The listener runs on the worker thread, after the mTiles lock is released.
            if (bitmap != null && mListener != null && !mRecycled) {
                mListener.onTileLoaded();
            }
        });
    }

    /**
     * The order matters. The flag stops running tasks, shutdownNow drops queued ones, the stored
     * bitmaps are freed, and the decoder is freed last, under its lock, after any decode in
     * progress. After this, loadTiles always returns an empty list.
     */
    public void recycle() {
        mRecycled = true;
        mExecutor.shutdownNow();
        synchronized (mTiles) {
            for (Tile tile : mTiles.values()) {
                if (tile.bitmap != null) {
                    tile.bitmap.recycle();
                }
            }
            mTiles.clear();
            mPending.clear();
        }
        synchronized (mDecoder) {
            mDecoder.recycle();
        }
    }
}
