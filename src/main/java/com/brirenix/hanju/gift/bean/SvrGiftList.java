/*
 * Bean holding a result code, a long ts, a list of SvrGift entries and three more ints, each with
 * a plain getter and setter.
 */
package com.brirenix.hanju.gift.bean;

import java.util.List;

public class SvrGiftList {
    private int rescode;
    private long ts;
    /**
     * Null until setGifts runs; getGifts returns the stored list itself, not a copy.
     */
    private List<SvrGift> gifts;
    private int lastId;
    /**
     * Plain int defaulting to 0; this class gives it no fixed meaning or range.
     */
    private int more;
    private int nextAxis;


    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<SvrGift> getGifts() {
        return gifts;
    }

    public void setGifts(List<SvrGift> gifts) {
        this.gifts = gifts;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public int getNextAxis() {
        return nextAxis;
    }

    public void setNextAxis(int nextAxis) {
        this.nextAxis = nextAxis;
    }
}
