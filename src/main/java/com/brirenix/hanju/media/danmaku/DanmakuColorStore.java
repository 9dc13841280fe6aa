package com.brirenix.hanju.media.danmaku;

import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuColor;
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig;
import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * The sender's chosen danmaku look, kept in the preferences: type (2 scroll, 0 top), size level
 * (10 big, 11 small) and colour style (the id of a colour offered by the server, -1 none), whose
 * colour (0xRRGGBB, white by default) a danmaku is drawn and sent in.
 */
public class DanmakuColorStore {

    public static final int TYPE_SCROLL = 2;
    public static final int TYPE_TOP = 0;
    public static final int SIZE_BIG = 10;
    public static final int SIZE_SMALL = 11;

    private static final String KEY_TYPE = "danmaku_send_type";
    private static final String KEY_SIZE = "danmaku_send_size";
    private static final String KEY_COLOR_STYLE = "danmaku_send_color_style";

    public static int getDanmakuType() {
        return PrefsUtils.getInt(KEY_TYPE, TYPE_SCROLL);
    }

    public static void setDanmakuType(int type) {
        PrefsUtils.putInt(KEY_TYPE, type);
    }

    public static int getDanmakuSize() {
        return PrefsUtils.getInt(KEY_SIZE, SIZE_BIG);
    }

    public static void setDanmakuSize(int size) {
        PrefsUtils.putInt(KEY_SIZE, size);
    }

    public static int getColorStyle() {
        return PrefsUtils.getInt(KEY_COLOR_STYLE, -1);
    }

    public static void setColorStyle(int style) {
        PrefsUtils.putInt(KEY_COLOR_STYLE, style);
    }

    /** The colour of the picked style among the server's colours (a gradient's start colour). */
    public static int getColor() {
        SvrDanmakuConfig config = DanmakuConfigManager.getConfig();
        if (config != null && config.getColorStyles() != null) {
            for (SvrDanmakuColor color : config.getColorStyles()) {
                if (color.getStyle() == getColorStyle() && color.getStartColor() != null) {
                    return color.getStartColor();
                }
            }
        }
        return 0xFFFFFF;
    }

    /** The size level of a danmaku's font size field: 11 stays small, anything else is big. */
    public static int toSizeLevel(Integer fontSize) {
        return fontSize != null && fontSize == SIZE_SMALL ? SIZE_SMALL : SIZE_BIG;
    }

    /** Text size (before density) of a size level. */
    public static float toScale(int sizeLevel) {
        return sizeLevel == SIZE_SMALL ? 14f : 18f;
    }
}
