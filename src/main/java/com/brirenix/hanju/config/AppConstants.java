package com.brirenix.hanju.config;

/**
 * Values the app compares server fields with.
 */
public final class AppConstants {

    /** A function entrance's openMode (as a string) when its web page opens full screen. */
    public static final String FULLSCREEN_MODE = "1";

    private AppConstants() {
    }
}
