package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * Answer to a follow or unfollow: the relation to the user afterwards (see SvrFollowUser).
 */
@ServerData
public class SvrFollowUserResult extends SvrBaseBean {
    private Integer relation;

    public SvrFollowUserResult() {
    }

    public SvrFollowUserResult(Integer relation) {
        this.relation = relation;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public boolean isFollowed() {
        return relation != null && (relation == 2 || relation == 3);
    }
}
