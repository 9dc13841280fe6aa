package com.brirenix.hanju.tv_library.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Values made safe to send in a header or form field.
 */
public final class HeaderUtils {

    private HeaderUtils() {
    }

    /** The value URL-encoded as UTF-8; "" for null. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
