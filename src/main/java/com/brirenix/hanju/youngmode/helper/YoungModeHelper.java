package com.brirenix.hanju.youngmode.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brirenix.hanju.R;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.youngmode.YoungModeInputPasswordActivity;
import com.brirenix.hanju.youngmode.k.YoungModeManager;

/**
 * Young mode (the restricted mode for minors): whether it is on, and what happens when its
 * limits are hit.
 */
public class YoungModeHelper {
    public static final String KEY_YOUNG_MODE = "young_mode_on";

    /** Whether young mode is on. */
    public static boolean isYoungMode() {
        return PrefsUtils.getBoolean(KEY_YOUNG_MODE, false);
    }

    /** Same as isYoungMode. */
    public static boolean isYoungModeOn() {
        return isYoungMode();
    }

    public static void setYoungMode(boolean on) {
        PrefsUtils.putBoolean(KEY_YOUNG_MODE, on);
    }

    /** Whether young mode is on and today's use time is used up. */
    public static boolean isTimeUp() {
        return isYoungMode() && YoungModeManager.getInstance().isTimeLimitReached();
    }

    /** Tells the user that today's young-mode time is used up. */
    public static void showTimeUpTip(Context context) {
        Toast.makeText(context, R.string.young_mode_time_up, Toast.LENGTH_LONG).show();
    }

    /** Tells the user that this part of the app is closed in young mode. */
    public static void showFunctionClosedTip(Context context) {
        Toast.makeText(context, R.string.young_mode_function_closed, Toast.LENGTH_SHORT).show();
    }

    public static boolean isYoungModeEnabled() {
        return isYoungMode();
    }

    public static boolean isYoungModeOpen() {
        return isYoungMode();
    }

    /** In young mode a link cannot open this part of the app: the user is told so. */
    public static void openYoungModeGate(Context context) {
        showFunctionClosedTip(context);
    }

    public static final String KEY_YOUNG_MODE_PASSWORD = "young_mode_password";
    public static final String KEY_SHOW_ENTRANCE = "young_mode_show_entrance";

    public static boolean isYoungModeOpened() {
        return isYoungMode();
    }

    /** Whether the settings screen offers the young mode entrance (on unless the config hides it). */
    public static boolean shouldShowEntrance() {
        return PrefsUtils.getBoolean(KEY_SHOW_ENTRANCE, true);
    }

    /** Opens the young mode settings screen. */
    public static void openSetting(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.brirenix.hanju.youngmode.YoungModeSettingActivity");
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The young mode password set when the mode was turned on; empty when none is set. */
    public static String getPassword() {
        return PrefsUtils.getString(KEY_YOUNG_MODE_PASSWORD, "");
    }

    public static void setPassword(String password) {
        PrefsUtils.putString(KEY_YOUNG_MODE_PASSWORD, password);
    }

    public static boolean checkPassword(String password) {
        String saved = getPassword();
        return saved.length() > 0 && saved.equals(password);
    }

    /**
     * A forgotten password: the signed-in user may set a new one (the password screen's reset
     * flow, type 2) after confirming.
     */
    public static void forgetPassword(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.young_mode_forget_password)
                .setMessage(R.string.young_mode_forget_password_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.young_mode_reset_password, (dialog, which) -> {
                    Intent intent = new Intent(context, YoungModeInputPasswordActivity.class);
                    intent.putExtra("input_password_type", YoungModeInputPasswordActivity.TYPE_RESET);
                    context.startActivity(intent);
                })
                .show();
    }

    /** Opens the home screen on top of the back stack (a screen closed in young mode leads there). */
    public static void launchHome(Context context) {
        Intent intent = new Intent().setClassName(context, "com.brirenix.hanju.ui.activity.HanjuHomeActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Same as isYoungMode. */
    public static boolean isEnabled() {
        return isYoungMode();
    }

    /** Brings up the app's main screen, which shows the young-mode home while young mode is on. */
    public static void openYoungMode(Context context) {
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** As d: this part of the app is closed in young mode. */
    public static void showYoungModeHint(Context context) {
        showFunctionClosedTip(context);
    }
}
