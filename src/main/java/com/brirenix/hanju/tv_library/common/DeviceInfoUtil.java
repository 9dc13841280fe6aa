package com.brirenix.hanju.tv_library.common;

import android.os.Build;

import com.brirenix.hanju.device.DeviceIdHelper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device facts the app reports with its requests (id, maker, model, system version), read
 * once at start by {@link #collect()}.
 */
public class DeviceInfoUtil {

    private static Map<String, String> sInfo = Collections.emptyMap();

    public static void collect() {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("uid", DeviceIdHelper.getDeviceId());
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        sInfo = Collections.unmodifiableMap(info);
    }

    public static Map<String, String> getInfo() {
        return sInfo;
    }

    public static String getDeviceId() {
        return DeviceIdHelper.getDeviceId();
    }

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final java.security.SecureRandom RANDOM = new java.security.SecureRandom();

    /** A random id of length letters and digits (e.g. to tell one request from its repeats). */
    public static String generateRandomId(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            id.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return id.toString();
    }
}
