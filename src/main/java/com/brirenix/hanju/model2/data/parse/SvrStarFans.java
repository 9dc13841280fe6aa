package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A fan of a star as the fans ranks list it: the user, the rank (index, 1 based), the change of
 * rank since the last period (rise), the level icon and the gap to the fan ranked above (null when
 * the server gives none).
 */
@ServerData
public class SvrStarFans implements Serializable {
    private int uid;
    private String nick;
    private String avatar;
    private int index;
    private int rise;
    private String levelSimpleIcon;
    private Integer gap;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getRise() {
        return rise;
    }

    public void setRise(int rise) {
        this.rise = rise;
    }

    public String getLevelSimpleIcon() {
        return levelSimpleIcon;
    }

    public void setLevelSimpleIcon(String levelSimpleIcon) {
        this.levelSimpleIcon = levelSimpleIcon;
    }

    public Integer getGap() {
        return gap;
    }

    public void setGap(Integer gap) {
        this.gap = gap;
    }
}
