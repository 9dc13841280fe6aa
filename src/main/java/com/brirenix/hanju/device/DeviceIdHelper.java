package com.brirenix.hanju.device;

import com.brirenix.hanju.tv_library.PrefsUtils;

import java.util.UUID;

/**
 * The device's own id: made once, on the first start, and kept in the preference store.
 */
public class DeviceIdHelper {

    public static final String KEY_DEVICE_ID = "device_uid";

    /** Makes the device id if there is none yet. */
    public static void init() {
        if (getDeviceId() == null) {
            PrefsUtils.putString(KEY_DEVICE_ID, UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static String getDeviceId() {
        return PrefsUtils.getString(KEY_DEVICE_ID, null);
    }
}
