package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * Answer of api/vip/products: the VIP products the user may buy.
 */
public class SvrVipProducts extends SvrBaseBean {
    private List<Products> products;

    public List<Products> getProducts() {
        return products;
    }

    public void setProducts(List<Products> products) {
        this.products = products;
    }
}
