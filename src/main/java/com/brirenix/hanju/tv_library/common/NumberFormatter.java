package com.brirenix.hanju.tv_library.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for the numbers the lists show: counts ("1.2万"), video lengths ("03:25"), publish times
 * ("5分钟前") and dates ("2020-05-01").
 * <p>
 * Times from the server are Unix timestamps, in seconds or in milliseconds; a value of at least
 * 1e9 is taken as a timestamp, anything smaller as a count or a length in seconds.
 */
public class NumberFormatter {

    private static final long TIMESTAMP_MIN = 1_000_000_000L;
    private static final long MILLIS_MIN = 100_000_000_000L;

    private static final long MINUTE = 60L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    private NumberFormatter() {
    }

    // ---------------------------------------------------------------- counts

    /** A count: below 10000 as is, then in 万 (ten thousands) or 亿 (hundred millions), one decimal. */
    public static String formatCount(long count) {
        if (count < 10_000L) {
            return String.valueOf(Math.max(count, 0L));
        }
        if (count < 100_000_000L) {
            return oneDecimal(count / 10_000d) + "万";
        }
        return oneDecimal(count / 100_000_000d) + "亿";
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    /** A play or topic count as the tabs show it ("1.2万"). */
    public static String getPlayCountString(long count) {
        return formatCount(count);
    }

    public static String formatNumber(long number) {
        return formatCount(number);
    }

    public static String formatNumber(int number) {
        return formatCount((long) number);
    }

    /** A count, or, for a timestamp, its date. */
    public static String format(long value) {
        if (isTimestamp(value)) {
            return formatDate(value);
        }
        return formatCount(value);
    }

    /** A date written yyyyMMdd ("19950315") as the lists show dates ("1995-03-15"); other text as is. */
    public static String format(String yyyyMMdd) {
        if (yyyyMMdd == null || !yyyyMMdd.matches("\\d{8}")) {
            return yyyyMMdd;
        }
        return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6, 8);
    }

    public static String format(int value) {
        return format((long) value);
    }

    private static String oneDecimal(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10d) / 10d);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    // ---------------------------------------------------------------- lengths and times

    /** A length in seconds as "mm:ss" or "h:mm:ss"; a timestamp as its clock time "HH:mm". */
    public static String formatDuration(long seconds) {
        if (isTimestamp(seconds)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(toMillis(seconds)));
        }
        long s = Math.max(seconds, 0L);
        long h = s / HOUR;
        long m = (s % HOUR) / MINUTE;
        long sec = s % MINUTE;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, sec);
        }
        return String.format(Locale.US, "%02d:%02d", m, sec);
    }

    public static String formatDuration(int seconds) {
        return formatDuration((long) seconds);
    }

    /**
     * A timestamp as time since then ("刚刚", "5分钟前", "3小时前", "2天前", then the date); a smaller
     * value is a length in seconds, written as {@link #formatDuration(long)} does.
     */
    public static String formatTime(long time) {
        if (!isTimestamp(time)) {
            return formatDuration(time);
        }
        long now = System.currentTimeMillis() / 1000L;
        long diff = now - toMillis(time) / 1000L;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        }
        if (diff < 30L * DAY) {
            return (diff / DAY) + "天前";
        }
        return formatDate(time);
    }

    public static String formatTime(int time) {
        return formatTime((long) time);
    }

    /** A timestamp (seconds or milliseconds) as "yyyy-MM-dd". */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(toMillis(time)));
    }

    public static String formatDate(int time) {
        return formatDate((long) time);
    }

    /** Whether the timestamp lies at most {@code hours} hours back. */
    public static boolean isWithinHours(long time, int hours) {
        if (time <= 0) {
            return false;
        }
        long diff = System.currentTimeMillis() - toMillis(time);
        return diff >= 0 && diff < hours * HOUR * 1000L;
    }

    public static boolean isRecent(long time, int hours) {
        return isWithinHours(time, hours);
    }

    /** Whether bit number {@code bit} of {@code flags} is set. */
    public static boolean hasFlag(long flags, int bit) {
        return (flags & (1L << bit)) != 0;
    }

    private static boolean isTimestamp(long value) {
        return value >= TIMESTAMP_MIN;
    }

    private static long toMillis(long time) {
        return time >= MILLIS_MIN ? time : time * 1000L;
    }
}
