package com.brirenix.hanju.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brirenix.hanju.common.StatusBarUtils;

/**
 * Gives a screen's status bar the background of its top bar: the colour of the given drawable
 * (a colour drawable), or a transparent bar when the drawable is no plain colour. Reached as
 * ImmerseHelper.INSTANCE or ImmerseHelper.Companion.
 */
public final class ImmerseHelper {

    public static final ImmerseHelper INSTANCE = new ImmerseHelper();
    public static final ImmerseHelper Companion = INSTANCE;

    private ImmerseHelper() {
    }

    public void setImmerseLayout(Activity activity, int drawableRes) {
        setStatusBarColor(activity, drawableRes);
    }

    public void setStatusBarBackground(Activity activity, int drawableRes) {
        setStatusBarColor(activity, drawableRes);
    }

    public void setStatusBarColor(Activity activity, int drawableRes) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(activity, drawableRes);
        int color = drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : Color.TRANSPARENT;
        StatusBarUtils.setStatusBar(activity.getWindow(), color, 0);
    }
}
