/*
 * Reads the current screen width in pixels from the context's resources' display metrics.
 */
package com.brirenix.hanju.tv_library.common;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
