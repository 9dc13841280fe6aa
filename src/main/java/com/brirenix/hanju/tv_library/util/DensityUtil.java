package com.brirenix.hanju.tv_library.util;

import android.content.res.Resources;

/**
 * dp/px conversions against the system display metrics.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
