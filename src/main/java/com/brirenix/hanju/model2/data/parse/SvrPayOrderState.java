package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * Answer of the order query: the order's state (STATE_UNPAID, STATE_PAID while the purchase is
 * being delivered, STATE_DONE) and, once done, what it bought.
 */
@ServerData
public class SvrPayOrderState extends SvrBaseBean {
    public static final int STATE_UNPAID = 0;
    public static final int STATE_PAID = 1;
    public static final int STATE_DONE = 2;

    private int state;
    private SvrBoughtDetailBean bought;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public SvrBoughtDetailBean getBought() {
        return bought;
    }

    public void setBought(SvrBoughtDetailBean bought) {
        this.bought = bought;
    }
}
