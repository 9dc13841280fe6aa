package com.brirenix.hanju.module.refer;

/**
 * Turns the refer key a screen passes with a playback ("download", "history", ...) into the name
 * the play statistics use.
 */
public final class ReferResolver {

    private ReferResolver() {
    }

    public static String resolve(String refer) {
        if (refer == null) {
            return "";
        }
        switch (refer) {
            case "download":
                return "离线缓存";
            case "history":
                return "播放历史";
            case "search":
                return "搜索";
            default:
                return refer;
        }
    }
}
