package com.ralmeza.common.base.click;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirenix.hanju.app.AppConfig;

/**
 * Checks of the device's state that the app's click handlers and background work ask for.
 */
public class FastClickUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_UNKNOWN = 1;
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_MOBILE = 3;

    /**
     * The active network: NETWORK_NONE (0) when not connected, NETWORK_UNKNOWN (1) when the
     * system can't tell, NETWORK_WIFI (2) for Wi-Fi or ethernet, NETWORK_MOBILE (3) otherwise.
     */
    public static int getNetworkType() {
        Context context = AppConfig.getInstance().getContext();
        if (context == null) {
            return NETWORK_UNKNOWN;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_UNKNOWN;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }

    /** The device is connected to a network (or the system can't tell). */
    public static boolean isNetworkAvailable() {
        return getNetworkType() != NETWORK_NONE;
    }

    /** The device's active network is a mobile (cellular) one. */
    public static boolean isMobileNetwork() {
        return getNetworkType() == NETWORK_MOBILE;
    }

    /** The player's mobile-data hint applies: the device is on a mobile network. */
    public static boolean isEnabled() {
        return isMobileNetwork();
    }

    /** The debug switch of the build (the "debug_mode" setting), off by default. */
    public static boolean isDebugMode() {
        return com.brirenix.hanju.tv_library.PrefsUtils.getBoolean("debug_mode", false);
    }

    /** Player errors show their message and code only in debug mode. */
    public static boolean shouldShowErrorDetail() {
        return isDebugMode();
    }

    private static final long FAST_CLICK_MILLIS = 500;
    private static long sLastClickTime;

    /** True when the previous call was less than half a second ago (a repeated tap to skip). */
    public static synchronized boolean isFastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_MILLIS;
        sLastClickTime = now;
        return fast;
    }
}
