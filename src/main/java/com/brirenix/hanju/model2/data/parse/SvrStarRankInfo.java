package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A star's place in a star rank: the star (sid, name, thumb), its place (index, from 1), its
 * popularity, its trend since the last period (rise: 1 up, -1 down, 0 unchanged, null unknown),
 * the places it climbed (increase) and its place in the popularity rank (popRankIndex).
 */
@ServerData
public class SvrStarRankInfo implements Serializable {
    private int sid;
    private String name;
    private String thumb;
    private int index;
    private int pop;
    private Integer rise;
    private int increase;
    private int popRankIndex;

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPop() {
        return pop;
    }

    public void setPop(int pop) {
        this.pop = pop;
    }

    public Integer getRise() {
        return rise;
    }

    public void setRise(Integer rise) {
        this.rise = rise;
    }

    public int getIncrease() {
        return increase;
    }

    public void setIncrease(int increase) {
        this.increase = increase;
    }

    public int getPopRankIndex() {
        return popRankIndex;
    }

    public void setPopRankIndex(int popRankIndex) {
        this.popRankIndex = popRankIndex;
    }
}
