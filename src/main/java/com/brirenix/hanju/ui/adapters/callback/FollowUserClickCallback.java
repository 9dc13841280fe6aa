package com.brirenix.hanju.ui.adapters.callback;

/**
 * A tap on a user row's follow button: the user and the state wanted after the tap (true follow,
 * false unfollow).
 */
public interface FollowUserClickCallback {

    void followOrUnfollow(int uid, boolean isFollow);
}
