package com.brirenix.hanju.model.net;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * Switches the server's app settings turn on for this device, kept in the preferences. With no
 * settings saved every switch is off.
 */
public class AppState {

    public static final String KEY_HIDE_DOWNLOAD = "app_state_hide_download";

    /** Whether the player hides its download (cache) button. */
    public static boolean shouldHideDownload() {
        return PrefsUtils.getBoolean(KEY_HIDE_DOWNLOAD, false);
    }

    /**
     * Whether the offline tab page shows a plain title instead of its history/cache tabs: with
     * downloads off app-wide there is no cache tab to switch to.
     */
    public static boolean shouldShowTitle() {
        return shouldHideDownload();
    }

    /** Same switch as shouldHideDownload: downloads (caching) are off app-wide. */
    public static boolean isDownloadDisabled() {
        return shouldHideDownload();
    }
}
