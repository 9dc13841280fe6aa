package com.brirenix.hanju.model.net.bean;

import java.io.Serializable;

/**
 * The uploader of a short video as the video lists carry it: user id, name, avatar, whether the
 * signed-in user follows them (followed == 1) and their account flags.
 */
public class AuthorInfo implements Serializable {
    private int uid;
    private String name;
    private String avatar;
    private int followed;
    private AuthorAttr authorAttr;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public AuthorAttr getAuthorAttr() {
        return authorAttr;
    }

    public void setAuthorAttr(AuthorAttr authorAttr) {
        this.authorAttr = authorAttr;
    }
}
