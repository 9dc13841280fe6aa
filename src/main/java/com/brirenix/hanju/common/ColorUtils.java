package com.brirenix.hanju.common;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.brirenix.hanju.app.AppConfig;

/**
 * Colours of the app's resources, for code that has no context at hand.
 */
public class ColorUtils {

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(AppConfig.getInstance().getContext(), colorResId);
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** As getColor. */
    public static int resolve(int colorResId) {
        return getColor(colorResId);
    }

    /** As getColor(Context, int). */
    public static int getContextColor(Context context, int colorResId) {
        return getColor(context, colorResId);
    }
}
