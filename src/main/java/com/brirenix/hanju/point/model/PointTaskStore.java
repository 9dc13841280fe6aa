package com.brirenix.hanju.point.model;

/**
 * Marks that the user's point tasks changed (a check-in, a task done), so screens that show task
 * counts (the person centre's badge) load them again when they next show.
 */
public final class PointTaskStore {

    private static final PointTaskStore INSTANCE = new PointTaskStore();

    private volatile boolean mChanged;

    private PointTaskStore() {
    }

    public static PointTaskStore getInstance() {
        return INSTANCE;
    }

    public void markChanged() {
        mChanged = true;
    }

    public boolean isChanged() {
        return mChanged;
    }

    /** Whether the tasks changed since the last call; clears the mark. */
    public boolean takeChanged() {
        boolean changed = mChanged;
        mChanged = false;
        return changed;
    }
}
