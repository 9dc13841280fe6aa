/*
 * Event telling listeners whether danmaku should be shown or hidden.
 */
package com.brirenix.hanju.event;

public class BusEventShowDanmaku {

    public boolean isShow;

    public BusEventShowDanmaku(boolean isShow) {
        this.isShow = isShow;
    }
}
