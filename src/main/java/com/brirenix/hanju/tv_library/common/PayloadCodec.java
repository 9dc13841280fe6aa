package com.brirenix.hanju.tv_library.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The transport form of the payloads the reward requests carry: the text's UTF-8 bytes in Base64.
 */
public final class PayloadCodec {

    private PayloadCodec() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text of an encoded payload; null for null or text that isn't Base64. */
    public static String decode(String payload) {
        if (payload == null) {
            return null;
        }
        try {
            return new String(Base64.decode(payload, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
