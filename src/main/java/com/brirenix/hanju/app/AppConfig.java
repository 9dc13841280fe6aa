package com.brirenix.hanju.app;

import android.content.Context;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * Process-wide settings: the application context and the API host. The host is the
 * "server_switch_host_url" preference; without it, the "hanju.api.host" system property, and
 * without that the default host.
 */
public class AppConfig {

    public static final String HOST_PREF = "server_switch_host_url";
    public static final String DEFAULT_HOST = "http://api.server.example";

    private static final AppConfig INSTANCE = new AppConfig();

    private Context context;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    /** The running application. */
    public android.app.Application getApplication() {
        return (android.app.Application) context.getApplicationContext();
    }

    public String getHost() {
        return PrefsUtils.getString(HOST_PREF, System.getProperty("hanju.api.host", DEFAULT_HOST));
    }

    public String getApiHost() {
        return getHost();
    }

    public String getBaseUrl() {
        return getHost();
    }

    /** Whether this build reports app starts to the push service (its SDK here is a stand-in). */
    public boolean isPushEnabled() {
        return true;
    }

    /** How the home feed's recommend index is asked for: 0 fresh each time, other: the server's cached copy. */
    public static final String INDEX_MODE_PREF = "index_mode";

    public static int getIndexMode() {
        return PrefsUtils.getInt(INDEX_MODE_PREF, 0);
    }

    public static final String FLAG_PREF = "app_flag";

    /** The app's display flag from the server config (0 when none was given). */
    public static int getFlag() {
        return PrefsUtils.getInt(FLAG_PREF, 0);
    }

    /** Which app of the family this build is; 0 is the main app (the only one built here). */
    public static int getAppType() {
        return 0;
    }

    /** The build's mode: 0 is the published app (the one built here), others are test builds. */
    public static int getMode() {
        return 0;
    }

    /** How lists lay out their pictures: 0 plain (the default), others with rounded corners. */
    public static int getLayoutMode() {
        return com.brirenix.hanju.tv_library.PrefsUtils.getInt("layout_mode", 0);
    }

    /** As getLayoutMode. */
    public static int getLayoutType() {
        return getLayoutMode();
    }

    /** The distribution channel's kind: 0 the app's own channel (the only one built here). */
    public static int getChannelType() {
        return 0;
    }

    /** The distribution channel (as getChannelType). */
    public static int getChannel() {
        return getChannelType();
    }
}
