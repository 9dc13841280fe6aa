package com.brirenix.hanju.tv_library;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirenix.hanju.app.AppConfig;

/**
 * The app's one preference store: every setting and flag the screens keep between starts.
 */
public class PrefsUtils {

    public static final String PREFS_NAME = "hanju_prefs";

    private static SharedPreferences prefs() {
        return AppConfig.getInstance().getContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long get(String key, long def) {
        return getLong(key, def);
    }

    public static String get(String key, String def) {
        return getString(key, def);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }
}
