/*
 * Event carrying one danmaku setting change: type picks the setting from these constants and value
 * holds its new value.
 */
package com.brirenix.hanju.event;

public class BusEventDanmakuSettings {

    /**
     * Codes are not in order, with SCROLL_SPEED at 5 and ALPHA at 6, so keep each one distinct.
     */
    public static final int BLOCK_SCROLL = 0;
    public static final int BLOCK_TOP = 1;
    public static final int BLOCK_BOTTOM = 2;
    public static final int BLOCK_COLOR = 3;
    public static final int MAX_SIZE = 4;
    public static final int ALPHA = 6;
    public static final int SCROLL_SPEED = 5;
    public static final int STROKE_WIDTH = 7;
    public static final int SCALE_SIZE = 8;

    public int type;
    public int value;

    public BusEventDanmakuSettings(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
