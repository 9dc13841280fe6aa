package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The stars recommended to support (fans assist list).
 */
@ServerData
public class SvrRecommendStar extends SvrBaseBean {
    private List<SvrStar> stars;

    public List<SvrStar> getStars() {
        return stars;
    }

    public void setStars(List<SvrStar> stars) {
        this.stars = stars;
    }
}
