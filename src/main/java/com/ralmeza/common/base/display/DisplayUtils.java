package com.ralmeza.common.base.display;

import android.content.res.Resources;

/** The screen's size in pixels, as the display reports it now (it changes with rotation). */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
