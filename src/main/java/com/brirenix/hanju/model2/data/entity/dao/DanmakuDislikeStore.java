package com.brirenix.hanju.model2.data.entity.dao;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * The danmaku the user liked (type 0) or disliked (type 1), kept on the device by danmaku id.
 */
public final class DanmakuDislikeStore {

    private static final String PREFIX = "danmaku_operation_";

    private DanmakuDislikeStore() {
    }

    private static String key(long did, int type) {
        return PREFIX + type + "_" + did;
    }

    /** The danmaku's id when the user did this kind of operation on it, else null. */
    public static Long find(Long did, int type) {
        if (did == null || !PrefsUtils.getBoolean(key(did, type), false)) {
            return null;
        }
        return did;
    }

    public static void save(Long did, int type) {
        if (did != null) {
            PrefsUtils.putBoolean(key(did, type), true);
        }
    }

    public static void remove(Long did, int type) {
        if (did != null) {
            PrefsUtils.putBoolean(key(did, type), false);
        }
    }
}
