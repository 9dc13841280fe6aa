package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * A user's fan identity for a star: fan level and its badges, the fan's number among the star's
 * fans (serial), today's check-in (checkin == 1) and tasks left, and gifts waiting to be taken.
 */
public class SvrStarFan implements Serializable {
    private int level;
    private String levelIcon;
    private String levelSimpleIcon;
    private String titleIcon;
    private int serial;
    private int checkin;
    private int unfinished;
    private int gift;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getLevelSimpleIcon() {
        return levelSimpleIcon;
    }

    public void setLevelSimpleIcon(String levelSimpleIcon) {
        this.levelSimpleIcon = levelSimpleIcon;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getCheckin() {
        return checkin;
    }

    public void setCheckin(int checkin) {
        this.checkin = checkin;
    }

    public int getUnfinished() {
        return unfinished;
    }

    public void setUnfinished(int unfinished) {
        this.unfinished = unfinished;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }
}
