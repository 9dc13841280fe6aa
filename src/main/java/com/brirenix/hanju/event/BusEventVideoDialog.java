/*
 * Event choosing which video dialog to open; type takes one of the three constants below.
 */
package com.brirenix.hanju.event;

public class BusEventVideoDialog {

    public static final int LOGIN_GIFT = 0;
    public static final int LOGIN_DANMAKU = 1;
    public static final int GOLD_BALANCE = 2;

    public int type;
    public BusEventVideoDialog(int type) {
        this.type = type;
    }
}
