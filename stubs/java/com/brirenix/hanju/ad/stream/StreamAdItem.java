/*
 * Stand-in for one stream ad of the ad SDK (the stand-in loader never makes one): a title and a
 * picture.
 */
package com.brirenix.hanju.ad.stream;

import android.graphics.Bitmap;

public class StreamAdItem {
    private final String mTitle;
    private final Bitmap mBitmap;

    public StreamAdItem(String title, Bitmap bitmap) {
        mTitle = title;
        mBitmap = bitmap;
    }

    public String getTitle() {
        return mTitle;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
