package com.brirenix.hanju.youngmode.helper;

import android.content.Context;
import android.widget.Toast;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.youngmode.k.YoungModeManager;

/**
 * Young mode (the restricted mode for minors): whether it is on, and what happens when its
 * limits are hit.
 */
public class YoungModeHelper {
    public static final String KEY_YOUNG_MODE = "young_mode_on";

    /** Whether young mode is on. */
    public static boolean i() {
        return PrefsUtils.getBoolean(KEY_YOUNG_MODE, false);
    }

    public static boolean isYoungMode() {
        return i();
    }

    public static void setYoungMode(boolean on) {
        PrefsUtils.putBoolean(KEY_YOUNG_MODE, on);
    }

    /** Whether young mode is on and today's use time is used up. */
    public static boolean h() {
        return i() && YoungModeManager.e().isTimeLimitReached();
    }

    /** Tells the user that today's young-mode time is used up. */
    public static void c(Context context) {
        Toast.makeText(context, R.string.young_mode_time_up, Toast.LENGTH_LONG).show();
    }

    /** Tells the user that this part of the app is closed in young mode. */
    public static void d(Context context) {
        Toast.makeText(context, R.string.young_mode_function_closed, Toast.LENGTH_SHORT).show();
    }
}
