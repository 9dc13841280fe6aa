/*
 * Event telling listeners whether gifts should be shown or hidden.
 */
package com.brirenix.hanju.event;

public class BusEventShowGift {

    public boolean isShow;

    public BusEventShowGift(boolean isShow) {
        this.isShow = isShow;
    }

}
