package com.brirenix.hanju.media.tools;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a window's content reach into the display cutout (notch) on the short edges, so
 * full-screen screens fill the display.
 */
public class FrameHelper {

    public static void setup(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public static void setupWindow(Window window) {
        setup(window);
    }

    /** As setupWindow(Window), for the activity's window. */
    public static void setupWindow(android.app.Activity activity) {
        setup(activity.getWindow());
    }

    /**
     * Keeps the view's content out of the display cutout (notch): its padding grows by the
     * cutout's safe insets whenever the window's insets arrive.
     */
    public static void fitNotch(android.view.View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            android.view.DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                v.setPadding(left + cutout.getSafeInsetLeft(), top + cutout.getSafeInsetTop(),
                        right + cutout.getSafeInsetRight(), bottom + cutout.getSafeInsetBottom());
            } else {
                v.setPadding(left, top, right, bottom);
            }
            return insets;
        });
    }

    /** As fitNotch: the frame keeps its content out of the notch. */
    public static void adjustFrame(android.view.View view) {
        fitNotch(view);
    }

    /** As fitNotch. */
    public static void adjust(android.view.View view) {
        fitNotch(view);
    }
}
