package com.brirenix.hanju.tv_library.media.danmaku;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * The sender's last danmaku choices in the older players' send panel, kept in the preferences,
 * and what those codes mean for drawing. Type: 2 scroll, 0 top, 1 bottom. Size: 10 big, 11
 * small. Colour: 20 white, 21 red, 22 yellow, 23 green, 24 blue, 25 pink, 26 deep blue,
 * 27 purple.
 */
public class DanmakuPrefs {

    private static final String KEY_TYPE = "default_danmaku_type";
    private static final String KEY_SIZE = "default_danmaku_size";
    private static final String KEY_COLOR = "default_danmaku_color";

    private static final int[] COLORS = {
            0xFFFFFF, 0xFE0302, 0xFFFF00, 0x00CD00, 0x4266BE, 0xFF69B4, 0x0000CD, 0x9400D3
    };

    public static int getDanmakuType() {
        return PrefsUtils.getInt(KEY_TYPE, 2);
    }

    public static void setDanmakuType(int type) {
        PrefsUtils.putInt(KEY_TYPE, type);
    }

    public static void saveType(int type) {
        setDanmakuType(type);
    }

    public static int getDanmakuSize() {
        return PrefsUtils.getInt(KEY_SIZE, 10);
    }

    public static void setDanmakuSize(int size) {
        PrefsUtils.putInt(KEY_SIZE, size);
    }

    public static void saveSize(int size) {
        setDanmakuSize(size);
    }

    public static int getDanmakuColor() {
        return PrefsUtils.getInt(KEY_COLOR, 20);
    }

    public static void setDanmakuColor(int color) {
        PrefsUtils.putInt(KEY_COLOR, color);
    }

    public static void saveColor(int color) {
        setDanmakuColor(color);
    }

    /** The danmaku library's type: 1 scrolling, 5 fixed at the top, 4 fixed at the bottom. */
    public static int toDanmakuType(int type) {
        switch (type) {
            case 0:
                return 5;
            case 1:
                return 4;
            default:
                return 1;
        }
    }

    /** Text size factor of a size code: big 1.0, small 0.8. */
    public static float toTextScale(int size) {
        return size == 11 ? 0.8f : 1.0f;
    }

    /** Scroll speed factor of a size code: small danmaku move a little faster. */
    public static float getSpeedScale(int size) {
        return size == 11 ? 1.2f : 1.0f;
    }

    /** The colour (0xRRGGBB) of a colour code; unknown codes are white. */
    public static int toColorNoAlpha(int code) {
        int index = code - 20;
        return index >= 0 && index < COLORS.length ? COLORS[index] : COLORS[0];
    }

    /** The opaque colour (0xFFRRGGBB) of a colour code. */
    public static int toColor(int code) {
        return 0xFF000000 | toColorNoAlpha(code);
    }
}
