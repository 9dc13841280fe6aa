package com.brirenix.hanju.model.provider;

/**
 * Keeps the favorites and watch history saved on the device in step with the signed-in user's
 * account. Only a signed-in user has an account to sync with; sign-in and the favorites store
 * are not in this build yet, so a sync has nothing to do.
 */
public class FavoriteSyncManager {

    private static final FavoriteSyncManager INSTANCE = new FavoriteSyncManager();

    public static FavoriteSyncManager getInstance() {
        return INSTANCE;
    }

    /**
     * Syncs the favorites and history; a failing local database surfaces as its
     * SQLiteException (e.g. SQLiteDiskIOException when the disk is full).
     */
    public void sync() {
    }
}
