package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * One gold transaction of the user: what it was (title), the gold it added (positive, a recharge)
 * or took (negative, a gift sent), and when (ms; 0 when the server doesn't know).
 */
public class SvrTransactionRecord implements Serializable {
    /** A recharge of gold. */
    public static final int TYPE_RECHARGE = 1;
    /** Gold spent on a gift. */
    public static final int TYPE_GIFT = 2;

    private String id;
    private int type;
    private String title;
    private long amount;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
