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

    public static int getScreenWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sizes view to the screen's width less margin (px) and the aspect ratio width / height:
     * mode 1 sets the height from that width, any other mode sets the width alone.
     */
    public static void adjustSize(float ratio, int margin, int mode, android.view.View view,
                                  android.content.Context context) {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        int width = getScreenWidth(context) - margin;
        if (mode == 1) {
            params.height = (int) (width / ratio);
        } else {
            params.width = width;
        }
        view.setLayoutParams(params);
    }
}
