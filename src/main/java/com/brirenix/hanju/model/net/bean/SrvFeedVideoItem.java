package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A short video of the recommend feed; hot == 1 marks a hot one.
 */
public class SrvFeedVideoItem extends HotVideoItem {
    private Integer hot;

    public Integer getHot() {
        return hot;
    }

    public void setHot(Integer hot) {
        this.hot = hot;
    }
}
