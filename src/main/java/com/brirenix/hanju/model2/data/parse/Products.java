package com.brirenix.hanju.model2.data.parse;

/**
 * One VIP product (package) the user may buy: its id, title, description, the list price and the
 * price to pay now (both in yuan, as text).
 */
public class Products {
    private String pid;
    private String title;
    private String description;
    private String price;
    private String discountPrice;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }
}
