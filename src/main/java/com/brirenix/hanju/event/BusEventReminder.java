package com.brirenix.hanju.event;

/**
 * Posted when the unread reminder counts arrive; mc is the unread message count.
 */
public class BusEventReminder {
    private int mc;

    public BusEventReminder() {
    }

    public BusEventReminder(int mc) {
        this.mc = mc;
    }

    public int getMc() {
        return mc;
    }

    public void setMc(int mc) {
        this.mc = mc;
    }
}
