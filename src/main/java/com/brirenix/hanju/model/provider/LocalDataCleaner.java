package com.brirenix.hanju.model.provider;

import com.brirenix.hanju.app.UserSession;

/**
 * Clears what this device keeps of the signed-in user: on logout the session and the profile,
 * on account cancellation everything kept for that user.
 */
public class LocalDataCleaner {

    private LocalDataCleaner() {
    }

    /** On logout: the token, the user id and the cached profile. */
    public static void clearUserData() {
        UserSession.logout();
    }

    /** On account cancellation: the user's data; the callers clear the database tables. */
    public static void clearAll() {
        clearUserData();
    }
}
