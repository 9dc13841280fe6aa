package com.brirenix.hanju.model2.data.parse;

/**
 * The signed-in user's star rating of a series: the score and when it was given (ms).
 */
public class StarRatingBean {
    private Integer score;
    private Long ratingTime;

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Long getRatingTime() {
        return ratingTime;
    }

    public void setRatingTime(Long ratingTime) {
        this.ratingTime = ratingTime;
    }
}
