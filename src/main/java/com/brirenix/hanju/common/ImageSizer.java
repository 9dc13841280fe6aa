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
}
