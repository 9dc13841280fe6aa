package com.ralmeza.common.photoview;

import android.graphics.Rect;

/**
 * Where an image stands on screen: imageRect is the viewport the image is shown in, and
 * visibleRegion is the rectangle the whole image covers, in the same units as imageRect.
 */
public class ImageDisplayData {

    public Rect imageRect;
    public Rect visibleRegion;

    public ImageDisplayData() {
    }

    public ImageDisplayData(Rect imageRect, Rect visibleRegion) {
        this.imageRect = imageRect;
        this.visibleRegion = visibleRegion;
    }
}
