package com.brirenix.hanju.u;

import android.app.Activity;
import android.view.View;

/**
 * Lays a screen's content out behind the status bar: the decor view asks for a stable,
 * full-screen layout.
 */
public class WindowDecorHelper {

    public static void setup(Activity activity, View decorView) {
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void applyDecor(Activity activity, View decorView) {
        setup(activity, decorView);
    }
}
