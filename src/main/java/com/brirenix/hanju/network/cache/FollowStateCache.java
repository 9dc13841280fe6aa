package com.brirenix.hanju.network.cache;

/**
 * Marks of the screens (view models, by name) whose follow states are stale: a follow or
 * unfollow marks every name dirty, a screen's load clears its own name. The marks work as
 * RefreshStateCache's; this is a separate set of them.
 */
public class FollowStateCache extends RefreshStateCache {

    private static final FollowStateCache INSTANCE = new FollowStateCache();

    public static FollowStateCache getInstance() {
        return INSTANCE;
    }

    /** The one instance (the other name of getInstance). */
    public static FollowStateCache get() {
        return INSTANCE;
    }
}
