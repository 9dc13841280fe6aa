package com.brirenix.hanju.model.provider;

import android.os.SystemClock;

import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;

/**
 * Launch figures of a start from the launcher: when the start began, and whether the splash ran
 * out of time (reported with the seconds it took).
 */
public class LaunchDataManager {

    private static long sLaunchStartMillis;

    /** Marks the start of a launch from the launcher. */
    public static void prepareLaunch() {
        sLaunchStartMillis = SystemClock.elapsedRealtime();
    }

    /** Reports that the splash ran out of time in this launch. */
    public static void onSplashTimeout() {
        long seconds = (SystemClock.elapsedRealtime() - sLaunchStartMillis) / 1000;
        EventTracker.track(AppConfig.getInstance().getContext(), "launch_splash_timeout", String.valueOf(seconds));
    }
}
