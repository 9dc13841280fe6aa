package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.SvrFollowUser;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of a follow or fan list; prevTime and prevId are the cursor of the next page, more
 * says whether there is one.
 */
@ServerData
public class SvrFollowUserList extends SvrBaseBean {
    private List<SvrFollowUser> users;
    private Long prevTime;
    private Long prevId;
    private boolean more;

    public List<SvrFollowUser> getUsers() {
        return users;
    }

    public void setUsers(List<SvrFollowUser> users) {
        this.users = users;
    }

    public Long getPrevTime() {
        return prevTime;
    }

    public void setPrevTime(Long prevTime) {
        this.prevTime = prevTime;
    }

    public Long getPrevId() {
        return prevId;
    }

    public void setPrevId(Long prevId) {
        this.prevId = prevId;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
