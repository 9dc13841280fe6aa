/*
 * Holds a list of gold products, a timestamp and a result code, all filled through setters. Unlike
 * most result beans here, it does not extend BaseServerBean, so it declares its own rescode.
 */
package com.brirenix.hanju.model.net.bean;

import java.util.List;

public class GoldProductsResult {
    private List<GoldProductView> goldProducts;
    private long ts;
    private int rescode;

    public List<GoldProductView> getGoldProducts() {
        return goldProducts;
    }

    public void setGoldProducts(List<GoldProductView> goldProducts) {
        this.goldProducts = goldProducts;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }
}
