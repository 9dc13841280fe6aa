package com.brirenix.hanju.model.provider;

/**
 * The signed-in user's data kept for the screens. It is set up once per start; sign-in is not
 * in this build yet, so with no signed-in user there is nothing to load.
 */
public class UserDataManager {

    private static final UserDataManager INSTANCE = new UserDataManager();

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
