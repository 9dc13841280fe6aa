package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.net.bean.UserInfo;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * Answer of a user's info: the profile, the social counts and relation, and whether the user
 * publishes videos (videoPublish 1).
 */
@ServerData
public class SvrUserInfoResult extends SvrBaseBean {
    private UserInfo user;
    private SvrSns sns;
    private Integer videoPublish;
    private SvrVUser vnjoy;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public SvrSns getSns() {
        return sns;
    }

    public void setSns(SvrSns sns) {
        this.sns = sns;
    }

    public Integer getVideoPublish() {
        return videoPublish;
    }

    public void setVideoPublish(Integer videoPublish) {
        this.videoPublish = videoPublish;
    }

    /** The user's VIP membership, or null when the answer has none. */
    public SvrVUser getVnjoy() {
        return vnjoy;
    }

    public void setVnjoy(SvrVUser vnjoy) {
        this.vnjoy = vnjoy;
    }
}
