package com.brirenix.hanju.model2.data.bean;

/**
 * Outcome of a follow or unfollow of one user, posted to the screens showing that user.
 */
public class FollowUserResult {
    private final int uid;
    private final SvrFollowUserResult result;

    public FollowUserResult(int uid, SvrFollowUserResult result) {
        this.uid = uid;
        this.result = result;
    }

    public Integer getUid() {
        return uid;
    }

    public SvrFollowUserResult getResult() {
        return result;
    }

    /** The answer of the follow or unfollow (as getResult()). */
    public SvrFollowUserResult getFollowResult() {
        return result;
    }

    /** Whether the user is followed after this change. */
    public boolean isFollow() {
        return result != null && result.isFollowed();
    }

    /** As isFollow. */
    public boolean isFollowed() {
        return isFollow();
    }
}
