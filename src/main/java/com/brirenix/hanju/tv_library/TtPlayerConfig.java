package com.brirenix.hanju.tv_library;

/**
 * Player engine switches kept in the preference store: whether the alternative (TT) player engine
 * is used, and whether the app runs in test mode (which shows the engine switch in settings).
 */
public class TtPlayerConfig {
    public static final String KEY_TT_PLAYER_OPEN = "tt_player_open";
    public static final String KEY_TEST_MODE = "app_test_mode";

    private TtPlayerConfig() {
    }

    public static boolean getTtPlayerOpen() {
        return PrefsUtils.getBoolean(KEY_TT_PLAYER_OPEN, false);
    }

    public static void setTtPlayerOpen(boolean open) {
        PrefsUtils.putBoolean(KEY_TT_PLAYER_OPEN, open);
    }

    public static boolean isTestMode() {
        return PrefsUtils.getBoolean(KEY_TEST_MODE, false);
    }
}
