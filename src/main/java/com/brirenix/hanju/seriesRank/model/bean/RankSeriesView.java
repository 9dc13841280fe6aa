package com.brirenix.hanju.seriesRank.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A series as a ranking lists it: id and name, poster image, its score (rank, tenths of a point:
 * 87 is 8.7), the ranking points text (rankpt, empty when the ranking shows scores), the corner
 * memo, a one-line shorthand and the crew.
 */
@ServerData
public class RankSeriesView implements Serializable {
    private String sid;
    private String name;
    private String image;
    private int rank;
    private String rankpt;
    private String conerMemo;
    private String shorthand;
    private String crew;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRankpt() {
        return rankpt;
    }

    public void setRankpt(String rankpt) {
        this.rankpt = rankpt;
    }

    public String getConerMemo() {
        return conerMemo;
    }

    public void setConerMemo(String conerMemo) {
        this.conerMemo = conerMemo;
    }

    public String getShorthand() {
        return shorthand;
    }

    public void setShorthand(String shorthand) {
        this.shorthand = shorthand;
    }

    public String getCrew() {
        return crew;
    }

    public void setCrew(String crew) {
        this.crew = crew;
    }
}
