package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A user in a follow, fan or recommendation list. relation is how the logged-in user stands to
 * this user: 1 not following, 2 following, 3 both ways; null when not sent.
 */
@ServerData
public class SvrFollowUser implements Serializable {
    private Integer uid;
    private String nick;
    private String avatar;
    private String intro;
    private String publish;
    private Integer relation;
    private AuthorAttr attr;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPublish() {
        return publish;
    }

    public void setPublish(String publish) {
        this.publish = publish;
    }

    public Integer getRelation() {
        return relation;
    }

    public void setRelation(Integer relation) {
        this.relation = relation;
    }

    public AuthorAttr getAttr() {
        return attr;
    }

    public void setAttr(AuthorAttr attr) {
        this.attr = attr;
    }

    /** Following this user: relation 2 (one way) or 3 (both ways). */
    public boolean isFollowed() {
        return relation != null && (relation == 2 || relation == 3);
    }
}
