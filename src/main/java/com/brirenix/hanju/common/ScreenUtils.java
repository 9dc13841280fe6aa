package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.brirenix.hanju.app.AppConfig;

/**
 * Screen measures: status bar height and screen size in pixels.
 */
public class ScreenUtils {

    /** The status bar height in pixels (the system's dimen, or 24dp when it has none). */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return (int) (24 * res.getDisplayMetrics().density + 0.5f);
    }

    /** The screen width in pixels, read through the application context. */
    public static int getScreenWidth() {
        return getScreenWidth(AppConfig.getInstance().getContext());
    }

    /** The screen height in pixels, read through the application context. */
    /** The height of a player as wide as the screen, at 16:9. */
    public static int getPlayerHeight() {
        return getScreenWidth() * 9 / 16;
    }

    public static int getScreenHeight() {
        return getScreenHeight(AppConfig.getInstance().getContext());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** True on a tablet-sized screen (smallest width of 600dp or more). */
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True when the activity shares the screen (multi-window), so it can't go full screen. */
    public static boolean isInMultiWindowMode(Activity activity) {
        return activity != null && android.os.Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode();
    }

    /** Full screen (and any orientation change) is blocked while the activity shares the screen. */
    public static boolean shouldBlockFullscreen(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    public static boolean isFullScreenDisabled(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    public static boolean isScreenChangeDisabled(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    public static boolean isTvMode(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    /** As getScreenWidth(). */
    public static int getWidth() {
        return getScreenWidth();
    }

    /** True when the screen can't be taken over for full screen now (the activity shares it). */
    public static boolean isFullScreenOccupied(Activity activity) {
        return isInMultiWindowMode(activity);
    }

    /** True when the activity is shown in landscape. */
    public static boolean isLandscape(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A Xiaomi phone with a notch (MIUI's "ro.miui.notch" is 1): its player keeps some panels closed. */
    public static boolean isMIUICutoutDevice(Activity activity) {
        if (!"xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return false;
        }
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Object value = props.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0);
            return value instanceof Integer && (Integer) value == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the context's screen is in landscape. */
    public static boolean isLandscapeScreen(Context context) {
        return context != null && context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A phone: any screen that isn't a tablet's. */
    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    /** True when the activity can't show anything any more (finishing or destroyed). */
    public static boolean isInvalidActivity(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** Whether the device's screen folds (its window reports a fold or hinge). */
    public static boolean isFoldScreen(android.content.Context context) {
        if (context == null) {
            return false;
        }
        return !new androidx.window.WindowManager(context, null).getWindowLayoutInfo()
                .getDisplayFeatures().isEmpty();
    }

    /** As isTablet. */
    public static boolean isTabletScreen(Context context) {
        return isTablet(context);
    }
}
