package com.brirenix.hanju.common;

/**
 * Keeps the last battery level (0..100) that the system reported, for the player's status bar.
 */
public class BatteryLevelHelper {
    private static int sLevel = -1;

    /** Stores the level from a battery-changed broadcast. */
    public static void setLevel(int level) {
        sLevel = level;
    }

    /** The last reported level, or -1 when none came yet. */
    public static int getLevel() {
        return sLevel;
    }
}
