package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A user's social counts and the viewer's relation to the user: how many users the user follows,
 * how many fans the user has, and relation (1 the viewer doesn't follow the user, 2 the viewer
 * follows, 3 both follow each other).
 */
@ServerData
public class SvrSns implements Serializable {
    private int follows;
    private int fans;
    private int relation;

    public SvrSns() {
    }

    public SvrSns(int follows, int fans, int relation) {
        this.follows = follows;
        this.fans = fans;
        this.relation = relation;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
