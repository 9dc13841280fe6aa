package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A user's public profile as the server gives it: id, nickname, avatar, gender, the home page
 * background, the personal intro, the profession and hobbies, and the author attributes.
 */
@ServerData
public class UserInfo implements Serializable {
    private int uid;
    private String nick;
    private String avatar;
    /** 1 male, 0 female, other values unknown. */
    private int gender = -1;
    private String background;
    private String intro;
    private String badgeIntro;
    private String birth;
    private String jobName;
    private String hobbyNames;
    private AuthorAttr attr;
    private long fansCount;
    private int followCount;
    /** The user's gold (only in the signed-in user's own info). */
    private int balance;
    /** The gold the user has recharged in all (only in the own info); above 0 the recharge record is shown. */
    private int total;
    /** The bound phone number, masked as 138****5678 (only in the own info); empty when none is bound. */
    private String mobile;

    public UserInfo() {
    }

    /** The profile a list row knows about its user; the counts are 0 when the row has none. */
    public UserInfo(int uid, String nick, String avatar, int gender, long fansCount, int followCount) {
        this.uid = uid;
        this.nick = nick;
        this.avatar = avatar;
        this.gender = gender;
        this.fansCount = fansCount;
        this.followCount = followCount;
    }

    public long getFansCount() {
        return fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getBadgeIntro() {
        return badgeIntro;
    }

    public void setBadgeIntro(String badgeIntro) {
        this.badgeIntro = badgeIntro;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getHobbyNames() {
        return hobbyNames;
    }

    public void setHobbyNames(String hobbyNames) {
        this.hobbyNames = hobbyNames;
    }

    public AuthorAttr getAttr() {
        return attr;
    }

    public void setAttr(AuthorAttr attr) {
        this.attr = attr;
    }

    public String getUserNick() {
        return getNick();
    }

    public String getUserAvatar() {
        return getAvatar();
    }

    public int getUserGender() {
        return getGender();
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getTotal() {
        return total;
    }

    public String getMobile() {
        return mobile;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
