/*
 * Holds one followed star as plain mutable fields, with no checks, so the id, name, avatar and
 * follow time stay exactly as passed to the constructor or setters.
 */
package com.brirenix.hanju.model.db;

/**
 * A star the user follows, one row per star id in the app database.
 */
public class StarFollowEntity {
    private int sid;
    private String name;
    private String avatar;
    private long followTime;

    /**
     * Leaves sid and followTime at 0 and name and avatar null until the setters fill them.
     */
    public StarFollowEntity() {
    }

    public StarFollowEntity(int sid, String name, String avatar, long followTime) {
        this.sid = sid;
        this.name = name;
        this.avatar = avatar;
        this.followTime = followTime;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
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

    public long getFollowTime() {
        return followTime;
    }

    public void setFollowTime(long followTime) {
        this.followTime = followTime;
    }
}
