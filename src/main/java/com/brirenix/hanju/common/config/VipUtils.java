package com.brirenix.hanju.common.config;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * The signed-in user's VIP state, as the server's user data saved it in the preference store
 * ("vip_level", "vip_status": level 1 with status 1 is an active VIP). With no such data the
 * user is not VIP.
 */
public class VipUtils {

    public static final String KEY_VIP_LEVEL = "vip_level";
    public static final String KEY_VIP_STATUS = "vip_status";
    static final String KEY_LAUNCH_COUNT = "vip_launch_count";

    public static boolean isVip() {
        return PrefsUtils.getInt(KEY_VIP_LEVEL, 0) >= 1 && PrefsUtils.getInt(KEY_VIP_STATUS, 0) == 1;
    }

    /** Counts the app's launches from the launcher; other starts of the welcome screen don't count. */
    public static void recordLaunch(boolean launcherOpen) {
        if (launcherOpen) {
            PrefsUtils.putInt(KEY_LAUNCH_COUNT, PrefsUtils.getInt(KEY_LAUNCH_COUNT, 0) + 1);
        }
    }

    static final String KEY_CONFIG_VERSION = "config_version";
    static final String KEY_CONFIG_UPDATE_NEEDED = "config_update_needed";

    /** Version of the configuration saved on this device; 0 before any was saved. */
    public static int getConfigVersion() {
        return PrefsUtils.getInt(KEY_CONFIG_VERSION, 0);
    }

    /** Marks that the server holds a newer configuration than the saved one. */
    public static void setConfigUpdateNeeded(boolean needed) {
        PrefsUtils.putBoolean(KEY_CONFIG_UPDATE_NEEDED, needed);
    }

    /** Whether this build offers VIP at all (badges, VIP entries); it does. */
    public static boolean isVipEnabled() {
        return true;
    }

    static final String KEY_SPEED_UP_ENABLED = "vip_speed_up_enabled";

    /** Whether the server offers VIP users faster caching (off unless its config turned it on). */
    public static boolean isSpeedUpEnabled() {
        return PrefsUtils.getBoolean(KEY_SPEED_UP_ENABLED, false);
    }
}
