package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;

/**
 * The answer to following or unfollowing a star, posted on EventBus: the star (sid), whether the
 * request was to follow (isFollow) and the server's rescode (0 success).
 */
public class FollowStarResult extends BaseServerBean {
    private String sid;
    private boolean isFollow;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }
}
