package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A short video of the hot (vertical full-screen) feed.
 */
public class SvrRecommendHotVideoItem extends HotVideoItem {

    /** 1 when the signed-in user has collected the video. */
    private int collected;

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }
}
