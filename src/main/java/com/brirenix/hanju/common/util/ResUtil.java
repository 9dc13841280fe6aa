package com.brirenix.hanju.common.util;

import android.content.res.Resources;

import com.brirenix.hanju.app.AppConfig;

/**
 * Reads the app's resources through the application context, for code that has no context at
 * hand. The other spellings the callers use delegate to getString and getDimension.
 */
public class ResUtil {

    private static Resources res() {
        return AppConfig.getInstance().getContext().getResources();
    }

    public static String getString(int resId) {
        return res().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return res().getString(resId, formatArgs);
    }

    public static String getStringValue(int resId) {
        return getString(resId);
    }

    /** The dimension in pixels, unrounded. */
    public static float getDimension(int resId) {
        return res().getDimension(resId);
    }

    public static float getDimen(int resId) {
        return getDimension(resId);
    }

    public static float getDimenValue(int resId) {
        return getDimension(resId);
    }

    public static float getDimensionValue(int resId) {
        return getDimension(resId);
    }

    public static float dimension(int resId) {
        return getDimension(resId);
    }

    public static float rDimen(int resId) {
        return getDimension(resId);
    }

    /** The dimension in whole pixels, as a size. */
    public static int getDimenPixel(int resId) {
        return res().getDimensionPixelSize(resId);
    }
}
