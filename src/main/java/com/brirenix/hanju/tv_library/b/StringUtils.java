package com.brirenix.hanju.tv_library.b;

/**
 * Text checks.
 */
public class StringUtils {

    /** True for null, empty or blank text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /** The number of whitespace characters (blanks, line breaks) at the end of the text. */
    public static int getTrailingLength(String text) {
        if (text == null) {
            return 0;
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.length() - end;
    }

    /** Whether the two strings are equal; two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Same as isEqual. */
    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return isEmpty(text);
    }

    /**
     * A byte count as the cache lists show it: "512B", "12.5K", "3.2M", "1.4G". The number is
     * written with the given format (String.format, e.g. "%.2f"), "%.1f" when null.
     */
    public static String formatSize(long bytes, String numberFormat) {
        String format = numberFormat == null ? "%.1f" : numberFormat;
        if (bytes < 1024) {
            return Math.max(bytes, 0) + "B";
        }
        String[] units = {"K", "M", "G", "T"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, format, value) + units[unit];
    }
}
