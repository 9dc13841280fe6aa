package com.brirenix.hanju.tv_library.common;

/**
 * The current time.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** Milliseconds since 1970. */
    public static long now() {
        return System.currentTimeMillis();
    }

    /** As now(). */
    public static long currentTimeMillis() {
        return now();
    }
}
