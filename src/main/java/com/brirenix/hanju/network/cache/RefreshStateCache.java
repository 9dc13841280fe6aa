package com.brirenix.hanju.network.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Marks of the screens (view models, by name) whose data is stale and must load again on
 * their next show: a change elsewhere marks every name dirty, a load clears its own name.
 */
public class RefreshStateCache {

    private static final RefreshStateCache INSTANCE = new RefreshStateCache();

    /** Names cleared since the last change; a name not in here is dirty. */
    private final Set<String> mClean = new HashSet<>();

    public static RefreshStateCache getInstance() {
        return INSTANCE;
    }

    /** The one instance (the other name of getInstance). */
    public static RefreshStateCache get() {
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
