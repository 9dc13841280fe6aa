package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * Answer of a login: rescode 0 when it succeeded, then the user's id and session token, whether
 * a phone number is bound, and the user's profile.
 */
@ServerData
public class LoginResult extends SvrBaseBean {
    private int uid;
    private String token;
    private boolean bindPhone;
    private UserInfo user;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
