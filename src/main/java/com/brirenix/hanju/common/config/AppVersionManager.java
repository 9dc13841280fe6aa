/*
 * Keeps the latest app version the server announced in the preference store under three fixed
 * keys: its code, name and download address. save writes all three together. Until save has run,
 * each getter returns its default: 0 for the code and an empty string for the name and address.
 */
package com.brirenix.hanju.common.config;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * The latest app version the server announces (saved from the global configuration):
 * its code, name and download address.
 */
public class AppVersionManager {
    public static final String KEY_LATEST_CODE = "latest_version_code";
    public static final String KEY_LATEST_NAME = "latest_version_name";
    public static final String KEY_DOWNLOAD_URL = "latest_version_download_url";

    public static int getLatestVersionCode() {
        return PrefsUtils.getInt(KEY_LATEST_CODE, 0);
    }

    public static String getLatestVersionName() {
        return PrefsUtils.getString(KEY_LATEST_NAME, "");
    }

    public static String getDownloadUrl() {
        return PrefsUtils.getString(KEY_DOWNLOAD_URL, "");
    }

    public static void save(int code, String name, String downloadUrl) {
        PrefsUtils.putInt(KEY_LATEST_CODE, code);
        PrefsUtils.putString(KEY_LATEST_NAME, name);
        PrefsUtils.putString(KEY_DOWNLOAD_URL, downloadUrl);
    }
}
