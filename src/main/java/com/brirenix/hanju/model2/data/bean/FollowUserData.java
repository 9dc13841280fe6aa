package com.brirenix.hanju.model2.data.bean;

/**
 * Body of a follow or unfollow request: the user to (un)follow.
 */
public class FollowUserData {
    private final int uid;

    public FollowUserData(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }
}
