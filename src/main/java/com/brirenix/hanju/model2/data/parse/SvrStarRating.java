package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * Whether the signed-in user has rated a series (rated 1) and the rating given.
 */
@ServerData
public class SvrStarRating extends SvrBaseBean {
    private Integer rated;
    private StarRatingBean rating;

    public Integer getRated() {
        return rated;
    }

    public void setRated(Integer rated) {
        this.rated = rated;
    }

    public StarRatingBean getRating() {
        return rating;
    }

    public void setRating(StarRatingBean rating) {
        this.rating = rating;
    }
}
