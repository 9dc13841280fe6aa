package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The stars whose names match a search keyword.
 */
@ServerData
public class SvrSearchStar extends SvrBaseBean {
    private List<SvrStar> stars;

    public List<SvrStar> getStars() {
        return stars;
    }

    public void setStars(List<SvrStar> stars) {
        this.stars = stars;
    }
}
