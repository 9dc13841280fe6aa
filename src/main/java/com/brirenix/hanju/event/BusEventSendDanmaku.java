/*
 * Event holding the text of a danmaku to send, along with its type, size and color values.
 */
package com.brirenix.hanju.event;

public class BusEventSendDanmaku {
    public String text;
    public int type;
    public int size;
    public int color;

    public BusEventSendDanmaku(String text, int type, int size, int color) {
        this.text = text;
        this.type = type;
        this.size = size;
        this.color = color;
    }
}
