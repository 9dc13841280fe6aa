package com.brirenix.hanju.model.net.bean;

/**
 * One recharge in the user's recharge history: the order, the gold bought, the price paid (in
 * fen), its time (ms) and its state (0 unpaid, 1 paid).
 */
public class RechargeHistory {
    private String orderId;
    private int goldCount;
    private int price;
    private long time;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
