package com.brirenix.hanju.network.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Marks of the screens (view models, by name) whose follow states are stale: a follow or
 * unfollow marks every name dirty, a screen's load clears its own name.
 */
public class FollowStateCache {

    private static final FollowStateCache INSTANCE = new FollowStateCache();

    /** Names cleared since the last change; a name not in here is dirty. */
    private final Set<String> mClean = new HashSet<>();

    public static FollowStateCache getInstance() {
        return INSTANCE;
    }

    /** The one instance (the other name of getInstance). */
    public static FollowStateCache get() {
        return INSTANCE;
    }

    /** Marks every screen's data stale. */
    public synchronized void markDirty() {
        mClean.clear();
    }

    public synchronized void markDirty(String name) {
        mClean.remove(name);
    }

    public synchronized void clearDirty(String name) {
        mClean.add(name);
    }

    /** Clears the name's mark (the other name of clearDirty). */
    public void clear(String name) {
        clearDirty(name);
    }

    public synchronized boolean isDirty(String name) {
        return !mClean.contains(name);
    }

    public boolean needRefresh(String name) {
        return isDirty(name);
    }
}
