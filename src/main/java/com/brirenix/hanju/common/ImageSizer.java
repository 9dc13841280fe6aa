package com.brirenix.hanju.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from the screen width: an item that shares the screen width with others in a row
 * gets (screen width - the row's padding) / count as width and width / ratio as height.
 */
public class ImageSizer {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Width (screenWidth - padding) / count and height width / ratio. For example ratio 2, padding
     * 0 and count 1 on a 720 px screen give 720 x 360.
     */
    public static void applyAspectRatio(float ratio, int padding, int count, View view, Context context) {
        if (view == null || context == null || count <= 0 || ratio <= 0f) {
            return;
        }
        int width = (getScreenWidth(context) - padding) / count;
        int height = (int) (width / ratio);
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        if (lps == null) {
            lps = new ViewGroup.LayoutParams(width, height);
        } else {
            lps.width = width;
            lps.height = height;
        }
        view.setLayoutParams(lps);
    }

    /** As applyAspectRatio. */
    public static void setSizeByRatio(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** The view takes the activity's full width and the height of its parent. */
    public static void fitToActivity(View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        int width = getScreenWidth(activity);
        if (lps == null) {
            lps = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lps.width = width;
            lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.setLayoutParams(lps);
    }

    /**
     * Like applyAspectRatio, but within a parent of the given width (the screen width when the
     * parent is not measured yet): width (parentWidth - padding) / count, height width / ratio.
     */
    public static void resize(int parentWidth, float ratio, int padding, int count, View view, Context context) {
        if (view == null || context == null || count <= 0 || ratio <= 0f) {
            return;
        }
        int base = parentWidth > 0 ? parentWidth : getScreenWidth(context);
        int width = Math.max(0, (base - padding) / count);
        int height = (int) (width / ratio);
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        if (lps == null) {
            lps = new ViewGroup.LayoutParams(width, height);
        } else {
            lps.width = width;
            lps.height = height;
        }
        view.setLayoutParams(lps);
    }

    public static void setSize(int parentWidth, float ratio, int padding, int count, View view, Context context) {
        resize(parentWidth, ratio, padding, count, view, context);
    }

    public static void resizeForGrid(int parentWidth, float ratio, int padding, int count, View view, Context context) {
        resize(parentWidth, ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void applyAspect(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void setSizeByColumns(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void adjustItemSize(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void setRatioSize(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void setImageViewSize(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /**
     * As applyAspectRatio, within a parent of the given width instead of the screen (a parent
     * width of 0 or less means the screen width).
     */
    public static void setViewSize(int parentWidth, float ratio, int padding, int count, View view, Context context) {
        if (view == null || context == null || count <= 0 || ratio <= 0f) {
            return;
        }
        int total = parentWidth > 0 ? parentWidth : getScreenWidth(context);
        int width = (total - padding) / count;
        setSize(view, width, (int) (width / ratio));
    }

    /** An item of a row of {@code count} items sharing the screen width: width screen / count. */
    public static void measureItemView(int count, View view, Context context) {
        if (view == null || context == null || count <= 0) {
            return;
        }
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        int width = getScreenWidth(context) / count;
        setSize(view, width, lps == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lps.height);
    }

    /** Dips to pixels. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Dips to pixels on the app's display. */
    public static int dpToPx(float dp) {
        return dpToPx(com.brirenix.hanju.app.AppConfig.getInstance().getContext(), dp);
    }

    /** Whether counts (topics, plays) are kept off the screens: the "hide_count" setting. */
    public static boolean shouldHideCount() {
        return com.brirenix.hanju.tv_library.PrefsUtils.getBoolean("hide_count", false);
    }

    private static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        if (lps == null) {
            lps = new ViewGroup.LayoutParams(width, height);
        } else {
            lps.width = width;
            lps.height = height;
        }
        view.setLayoutParams(lps);
    }

    /** As applyAspectRatio: one of count items in a row of the screen width less padding. */
    public static void fitSize(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void resize(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void resizeToRatio(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void resizeByRatio(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void resizeImageView(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void setImageSize(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void adjustSize(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void applyRatio(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyAspectRatio. */
    public static void resizeView(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** Whether comment counts are kept off the screens (the same "hide_count" setting). */
    public static boolean isCommentCountHidden() {
        return shouldHideCount();
    }

    public static android.util.DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** True on a pad (a tablet-sized screen). */
    public static boolean isPad(Context context) {
        return com.brirenix.hanju.common.ScreenUtils.isTablet(context);
    }

    /** The player's frame on top of a page: the screen's width at 16:9 (as adjustSize). */
    public static void adaptLayout(View view, Activity activity) {
        adjustSize(view, activity);
    }

    /** As getScreenWidth. */
    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    /** As applyAspectRatio. */
    public static void resizeGridItemToRatio(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** Sizes the view to the screen's width at 16:9. */
    public static void adjustSize(View view, Context context) {
        int width = getScreenWidth(context);
        setSize(view, width, width * 9 / 16);
    }

    /** The width of the activity's window in pixels. */
    public static int getWidth(Activity activity) {
        android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /** As applyAspectRatio: count columns in the screen's width less padding, at the ratio. */
    public static void resizeByColumns(float ratio, int padding, int count, View view, Context context) {
        applyAspectRatio(ratio, padding, count, view, context);
    }

    /** As applyLandscape: the player fills the window. */
    public static void setFullscreen(View view, Activity activity) {
        applyLandscape(view, activity);
    }

    /** As applyPortrait: the player back at the window's width, 16:9. */
    public static void resetFullscreen(View view, Activity activity) {
        applyPortrait(view, activity);
    }

    /** A player in landscape fills the window. */
    public static void applyLandscape(View view, Activity activity) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        if (lps == null) {
            lps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lps.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.setLayoutParams(lps);
    }

    /** A player in portrait: the window's width at 16:9, as adjustToWindow. */
    public static void applyPortrait(View view, Activity activity) {
        adjustToWindow(view, activity);
    }

    /** As adjustToWindow: a player sized to the window's width at 16:9. */
    public static void adaptView(View view, Activity activity) {
        adjustToWindow(view, activity);
    }

    /** The view takes the window's width and a 16:9 height of it. */
    public static void adjustToWindow(View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        ViewGroup.LayoutParams lps = view.getLayoutParams();
        int width = getWidth(activity);
        int height = (int) (width * 9f / 16f);
        if (lps == null) {
            lps = new ViewGroup.LayoutParams(width, height);
        } else {
            lps.width = width;
            lps.height = height;
        }
        view.setLayoutParams(lps);
    }

    /** Whether the screen is taller than 16:9 (height over width above 1.9). */
    public static boolean isTallScreen() {
        android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        return w > 0 && h * 1f / w > 1.9f;
    }

    /** Whether a tall screen leaves room below a 16:9 video for its info (the same as isTallScreen). */
    public static boolean hasBottomSpace() {
        return isTallScreen();
    }

    /** As adjustToWindow: the app bar takes the window's width at 16:9. */
    public static void setAppBarFullWidth(View appBar, Activity activity) {
        adjustToWindow(appBar, activity);
    }

    /** As adjustToWindow, with the app bar below the status bar (its top margin). */
    public static void setAppBarWithMargin(View appBar, Activity activity) {
        adjustToWindow(appBar, activity);
        if (appBar != null && appBar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lps = (ViewGroup.MarginLayoutParams) appBar.getLayoutParams();
            lps.topMargin = ScreenUtils.getStatusBarHeight(activity);
            appBar.setLayoutParams(lps);
        }
    }

    /** The ad view over a web video fills the activity's window. */
    public static void applyAdvMode(View view, Activity activity) {
        fitToActivity(view, activity);
    }

    /** The height of one line of text at the text size (px). */
    public static float measureTextHeight(float textSize) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(textSize);
        android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /** The width of the text at the text size (px). */
    public static float measureTextWidth(float textSize, String text) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(textSize);
        return text == null ? 0 : paint.measureText(text);
    }
}
