package com.brirenix.hanju.tv_library.b;

/**
 * Text checks.
 */
public class StringUtils {

    /** True for null, empty or blank text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }
}
