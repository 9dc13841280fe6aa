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
}
