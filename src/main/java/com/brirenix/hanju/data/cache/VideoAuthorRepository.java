package com.brirenix.hanju.data.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The relation of the logged-in user to video authors, kept in memory once a follow or unfollow
 * answered, so every screen showing the author reads the same state.
 */
public class VideoAuthorRepository {
    private static final VideoAuthorRepository INSTANCE = new VideoAuthorRepository();

    private final Map<Integer, Integer> mRelations = new HashMap<>();

    /** When a relation last changed (System.currentTimeMillis()), 0 before any change. */
    private long mLastUpdateTime;

    public static VideoAuthorRepository getInstance() {
        return INSTANCE;
    }

    public synchronized void updateRelation(int uid, int relation) {
        mRelations.put(uid, relation);
        mLastUpdateTime = System.currentTimeMillis();
    }

    /** The last known relation to the user, or null when none is known. */
    public synchronized Integer getRelation(int uid) {
        return mRelations.get(uid);
    }

    /** A copy of every known relation, by uid. */
    public synchronized Map<Integer, Integer> relationMap() {
        return new HashMap<>(mRelations);
    }

    /** Whether a relation changed after the given time (System.currentTimeMillis()). */
    public synchronized boolean shouldRefresh(long since) {
        return mLastUpdateTime > since;
    }

    /** The same as relationMap(). */
    public synchronized Map<Integer, Integer> getFollowRelations() {
        return relationMap();
    }

    /** Whether a relation changed after the given time (as shouldRefresh). */
    public boolean needRefresh(long since) {
        return shouldRefresh(since);
    }

    /** The same as relationMap(). */
    public Map<Integer, Integer> getFollowedMap() {
        return relationMap();
    }

    /** Whether a relation (1 none, 2 follows, 3 both follow) means the user follows the author. */
    public boolean isFollowed(Integer relation) {
        return relation != null && (relation == 2 || relation == 3);
    }

    /** The same as relationMap(). */
    public synchronized Map<Integer, Integer> getFollowStates() {
        return relationMap();
    }

    /** The same as relationMap(). */
    public synchronized Map<Integer, Integer> getRelations() {
        return relationMap();
    }

    /** The same as relationMap(). */
    public synchronized Map<Integer, Integer> getFollowStateMap() {
        return relationMap();
    }
}
