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

    /** Keeps the VIP state of the server's user info answer (its vnjoy; null: not VIP). */
    public static void saveVip(com.brirenix.hanju.model2.data.parse.SvrVUser vnjoy) {
        PrefsUtils.putInt(KEY_VIP_LEVEL, vnjoy == null || vnjoy.getGrade() == null ? 0 : vnjoy.getGrade().getLevel());
        PrefsUtils.putInt(KEY_VIP_STATUS, vnjoy == null ? 0 : vnjoy.getAt());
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

    /** Caching is switched off for this device by the server's app settings. */
    public static boolean isDownloadDisabled() {
        return com.brirenix.hanju.model.net.AppState.isDownloadDisabled();
    }

    static final String KEY_HANJU_ONLY_MODE = "hanju_only_mode";
    static final String KEY_HANJU_TAB_ENABLED = "hanju_tab_enabled";
    static final String KEY_EXTRA_CATES = "home_extra_cates";
    static final String KEY_UPDATE_BANNER_TEXT = "update_banner_text";

    /** Whether the home shows only the hanju page, without the tab strip (off by default). */
    public static boolean isHanjuOnlyMode() {
        return PrefsUtils.getBoolean(KEY_HANJU_ONLY_MODE, false);
    }

    /** Whether the home has a hanju tab beside star and recommend (on by default). */
    public static boolean isHanjuTabEnabled() {
        return PrefsUtils.getBoolean(KEY_HANJU_TAB_ENABLED, true);
    }

    /** Extra home tabs the server's config names (a JSON list of {name, type}); none by default. */
    public static java.util.List<com.brirenix.hanju.model.db.Cates> getExtraCates() {
        String json = PrefsUtils.getString(KEY_EXTRA_CATES, "");
        if (json == null || json.isEmpty()) {
            return new java.util.ArrayList<>();
        }
        try {
            java.util.List<com.brirenix.hanju.model.db.Cates> list = new com.google.gson.Gson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<java.util.List<com.brirenix.hanju.model.db.Cates>>() {
                    }.getType());
            return list == null ? new java.util.ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new java.util.ArrayList<>();
        }
    }

    /** The text of the home's "new version" banner; empty when the config gives none. */
    public static String getUpdateBannerText() {
        return PrefsUtils.getString(KEY_UPDATE_BANNER_TEXT, "");
    }

    /** Whether VIP badges are shown next to users' names (whenever this build offers VIP). */
    public static boolean isVipIconEnabled() {
        return isVipEnabled();
    }

    /** Whether the signed-in user is an active VIP (as isVip()). */
    public static boolean isVipUser() {
        return isVip();
    }

    static final String KEY_TOPIC_HIDDEN = "topic_hidden";

    /** Whether the server's settings hide the series boards' topics (off unless set). */
    public static boolean isTopicHidden() {
        return PrefsUtils.getBoolean(KEY_TOPIC_HIDDEN, false);
    }

    /** Whether VIP grade icons are shown next to users' names (as isVipIconEnabled). */
    public static boolean isVipGradeVisible() {
        return isVipIconEnabled();
    }
}
