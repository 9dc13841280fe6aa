package com.brirenix.hanju.common;

import android.util.DisplayMetrics;

import com.brirenix.hanju.app.AppConfig;

/**
 * Measures of the screen the app runs on.
 */
public class MeasureUtil {

    /** True on a screen below 720 x 1280 pixels, where rows get smaller margins. */
    public static boolean isLowResolution() {
        DisplayMetrics dm = AppConfig.getInstance().getContext().getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int height = Math.max(dm.widthPixels, dm.heightPixels);
        return width < 720 && height < 1280;
    }
}
