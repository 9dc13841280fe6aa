package com.brirenix.hanju.media2.star;

import com.brirenix.hanju.model.db.bean.HotVideoItem;

import java.io.Serializable;

/** Which star video a player plays: the star's id and the video (as the star's lists give it). */
public class StarIdentity implements Serializable {

    private final int starId;
    private final HotVideoItem hotVideo;

    public StarIdentity(int starId, HotVideoItem hotVideo) {
        this.starId = starId;
        this.hotVideo = hotVideo;
    }

    public int getStarId() {
        return starId;
    }

    public HotVideoItem getHotVideo() {
        return hotVideo;
    }
}
