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
}
