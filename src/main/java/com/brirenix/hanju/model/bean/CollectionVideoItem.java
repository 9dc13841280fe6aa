package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

/**
 * A collected short video in the favourites list, tickable in edit mode.
 */
public class CollectionVideoItem extends SelectableItem {
    private HotVideoItem video;

    public HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(HotVideoItem video) {
        this.video = video;
    }
}
