/*
 * Carries the list of gifts from a server response, on top of the fields shared through
 * BaseServerBean.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.gift.bean.GiftItemView;
import com.brirenix.hanju.model.bean.BaseServerBean;

import java.util.List;

public class GiftListResult extends BaseServerBean {
    private List<GiftItemView> gifts;

    public List<GiftItemView> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftItemView> gifts) {
        this.gifts = gifts;
    }
}
