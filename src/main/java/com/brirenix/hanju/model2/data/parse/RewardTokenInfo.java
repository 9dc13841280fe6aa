package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The token the server gives for a watched reward ad; playing or caching an episode that needs it
 * sends it back.
 */
public class RewardTokenInfo implements Serializable {
    private String token;
    private long expireTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
