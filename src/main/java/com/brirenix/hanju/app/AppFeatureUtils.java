package com.brirenix.hanju.app;

import android.content.Context;

import com.brirenix.hanju.common.ScreenUtils;

/**
 * What the device the app runs on can do.
 */
public class AppFeatureUtils {

    /** Whether the device is a tablet (a large screen). */
    public static boolean isTablet(Context context) {
        return ScreenUtils.isTablet(context);
    }

    /** Whether the screen may follow the device's rotation (a tablet); phones stay portrait. */
    public static boolean isFeatureEnabled(Context context) {
        return isTablet(context);
    }

    /** Whether screens use their pad (tablet) layout. */
    public static boolean isPadLayout(Context context) {
        return isTablet(context);
    }

    /** Whether the screen may follow the device's rotation (as isFeatureEnabled). */
    public static boolean supportsRotation(Context context) {
        return isFeatureEnabled(context);
    }
}
