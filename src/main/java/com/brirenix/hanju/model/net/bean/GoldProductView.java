package com.brirenix.hanju.model.net.bean;

/**
 * One gold product as the server lists it in api/gold/products: its id, its price (in fen) and
 * the gold it buys.
 */
public class GoldProductView {
    private int id;
    private int price;
    private int goldCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }
}
