package com.brirenix.hanju.logic.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times (milliseconds since the epoch) for display in the device's time zone.
 */
public final class DateFormatUtil {

    private DateFormatUtil() {
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** Date and time to the minute, e.g. "2024-05-01 18:30". */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** The clock time, e.g. "18:30". */
    public static String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    /** The clock time, e.g. "18:30" (the other name of formatTime). */
    public static String getTimeFormat4(long millis) {
        return formatTime(millis);
    }
}
