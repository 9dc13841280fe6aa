package com.brirenix.hanju.common;

import android.content.Context;
import android.content.res.Configuration;

import com.brirenix.hanju.app.AppConfig;

/**
 * What kind of screen the app runs on: a pad (smallest width 600dp or more), a foldable (a device
 * with a hinge angle sensor; state 1 when it is unfolded flat), and the screen's orientation.
 */
public final class ContextUtils {

    public static final ContextUtils INSTANCE = new ContextUtils();
    public static final DeviceMode deviceMode = new DeviceMode();

    private static final int LARGE_SCREEN_DP = 600;
    private static final String FEATURE_HINGE_ANGLE = "android.hardware.sensor.hinge_angle";

    private ContextUtils() {
    }

    /**
     * Whether a window size change from multi-window mode should be left alone. The app never
     * runs its players in multi-window mode, so every change is handled.
     */
    public boolean shouldIgnoreMultiWindowChange() {
        return false;
    }

    private static Configuration configuration(Context context) {
        Context c = context != null ? context : AppConfig.getInstance().getContext();
        return c == null ? null : c.getResources().getConfiguration();
    }

    public static final class DeviceMode {

        /** The foldable's state: 1 unfolded flat, 0 folded (or not a foldable). */
        public static final class Companion {
            private Companion() {
            }

            public static boolean isFoldDevice(Context context) {
                return DeviceMode.isFoldDevice(context);
            }

            public static int getState(Context context) {
                return DeviceMode.getFoldState(context);
            }
        }

        DeviceMode() {
        }

        /** A large screen: the smallest width is 600dp or more. */
        public static boolean isLargeScreen(Context context) {
            Configuration config = configuration(context);
            return config != null && config.smallestScreenWidthDp >= LARGE_SCREEN_DP;
        }

        /** A foldable: the device has a hinge angle sensor. */
        public static boolean isFoldDevice(Context context) {
            Context c = context != null ? context : AppConfig.getInstance().getContext();
            return c != null && c.getPackageManager().hasSystemFeature(FEATURE_HINGE_ANGLE);
        }

        /** 1 when a foldable is unfolded flat (a large screen), else 0. */
        public static int getFoldState(Context context) {
            return isFoldDevice(context) && isLargeScreen(context) ? 1 : 0;
        }

        public static int getDeviceState(Context context) {
            return getFoldState(context);
        }

        /** Whether the screen can change its kind at run time (a foldable or a pad). */
        public static boolean isSupported(Context context) {
            return isFoldDevice(context) || isPad(context);
        }

        /** A pad: a large screen that is no foldable. */
        public static boolean isPad(Context context) {
            return isLargeScreen(context) && !isFoldDevice(context);
        }

        public static boolean isPadMode(Context context) {
            return isPad(context);
        }

        /** The app's own screen is a pad. */
        public static boolean isTablet() {
            return isPad(null);
        }

        public static int getOrientation(Context context) {
            Configuration config = configuration(context);
            return config == null ? Configuration.ORIENTATION_UNDEFINED : config.orientation;
        }

        /** 1 when the screen is held landscape, 0 portrait. */
        public static int getScreenMode(Context context) {
            return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        }

        public static int getMode(Context context) {
            return getScreenMode(context);
        }
    }
}
