/*
 * Wraps a single list of SvrFollowUser in the common answer head and has no paging field, unlike
 * the follow lists that carry a cursor.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * Users recommended to follow.
 */
@ServerData
public class SvrFollow extends SvrBaseBean {
    private List<SvrFollowUser> users;

    public List<SvrFollowUser> getUsers() {
        return users;
    }

    public void setUsers(List<SvrFollowUser> users) {
        this.users = users;
    }
}
