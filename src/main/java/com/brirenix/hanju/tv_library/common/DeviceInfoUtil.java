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
}
