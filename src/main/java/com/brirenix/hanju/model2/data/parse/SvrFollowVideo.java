/*
 * Carries two user lists and a three-part cursor on top of the inherited answer head; the cursor
 * fields are boxed types, so each one is null when unset rather than 0.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The followed-authors feed: the followed users, users recommended when there are none, and the
 * cursor of the next page (offsetPub, offsetId, offset).
 */
@ServerData
public class SvrFollowVideo extends SvrBaseBean {
    /**
     * users and recUsers are independent fields; nothing here fills one from the other.
     */
    private List<SvrFollowUser> users;
    private List<SvrFollowUser> recUsers;
    /**
     * offsetPub is a Long while offsetId and offset are Integer, so the cursor parts differ in
     * range.
     */
    private Long offsetPub;
    private Integer offsetId;
    private Integer offset;

    public List<SvrFollowUser> getUsers() {
        return users;
    }

    public void setUsers(List<SvrFollowUser> users) {
        this.users = users;
    }

    public List<SvrFollowUser> getRecUsers() {
        return recUsers;
    }

    public void setRecUsers(List<SvrFollowUser> recUsers) {
        this.recUsers = recUsers;
    }

    public Long getOffsetPub() {
        return offsetPub;
    }

    public void setOffsetPub(Long offsetPub) {
        this.offsetPub = offsetPub;
    }

    public Integer getOffsetId() {
        return offsetId;
    }

    public void setOffsetId(Integer offsetId) {
        this.offsetId = offsetId;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }
}
