/*
 * Extends the common answer head, so rescode, message and ts arrive together with the two lists;
 * items and ads are separate lists, and nothing here links an ad to a category.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.Ads;
import com.brirenix.hanju.model.db.Cates;
import java.util.List;

/**
 * The discovery page's categories and the ads shown after them.
 */
public class SvrCatesWithAds extends SvrBaseBean {
    private List<Cates> items;
    private List<Ads> ads;

    public List<Cates> getItems() {
        return items;
    }

    public void setItems(List<Cates> items) {
        this.items = items;
    }

    public List<Ads> getAds() {
        return ads;
    }

    public void setAds(List<Ads> ads) {
        this.ads = ads;
    }

}
