package com.brirenix.tv;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/** Screen brightness (0..255): the system's, and the one set on a player's window. */
public final class BrightnessUtil {

    private BrightnessUtil() {
    }

    public static int getSystemBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        } catch (Exception e) {
            return 125;
        }
    }

    /** Sets the window's brightness only; the system setting is left as it is. */
    public static void setBrightness(Activity activity, int brightness) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        int value = Math.max(0, Math.min(255, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** The window's brightness (0..255) when one is set on it, else the system's. */
    public static int getBrightness(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            float value = activity.getWindow().getAttributes().screenBrightness;
            if (value >= 0) {
                return (int) (value * 255);
            }
        }
        return activity == null ? 125 : getSystemBrightness(activity);
    }
}
