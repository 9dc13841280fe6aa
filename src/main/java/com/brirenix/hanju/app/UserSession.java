package com.brirenix.hanju.app;

import android.text.TextUtils;

import com.brirenix.hanju.tv_library.PrefsUtils;

/**
 * The signed-in user as the preference store keeps it: token, id, and whether a phone number is
 * bound. With no token the user is logged out.
 */
public class UserSession {
    public static final String KEY_TOKEN = "user_token";
    public static final String KEY_UID = "user_uid";
    public static final String KEY_PHONE_BOUND = "user_phone_bound";
    public static final String KEY_FULLSCREEN = "user_fullscreen";

    private static volatile String sToken;

    private static String token() {
        if (sToken == null) {
            sToken = PrefsUtils.getString(KEY_TOKEN, "");
        }
        return sToken;
    }

    /** Loads the saved session (when the home screen opens). */
    public static void b() {
        sToken = PrefsUtils.getString(KEY_TOKEN, "");
    }

    /** Re-reads the saved session (on each return to the home screen). */
    public static void a() {
        b();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(token());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getToken() {
        return token();
    }

    public static String getUid() {
        return PrefsUtils.getString(KEY_UID, "");
    }

    /** Whether the given uid is the logged-in user's; never true when logged out. */
    public static boolean isSelf(String uid) {
        return isLoggedIn() && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, getUid());
    }

    public static boolean isBound() {
        return PrefsUtils.getBoolean(KEY_PHONE_BOUND, false);
    }

    public static boolean isFullscreen() {
        return PrefsUtils.getBoolean(KEY_FULLSCREEN, false);
    }

    public static void saveLogin(String uid, String token, boolean phoneBound) {
        PrefsUtils.putString(KEY_UID, uid);
        PrefsUtils.putString(KEY_TOKEN, token);
        PrefsUtils.putBoolean(KEY_PHONE_BOUND, phoneBound);
        sToken = token;
    }

    public static void logout() {
        PrefsUtils.putString(KEY_TOKEN, "");
        PrefsUtils.putString(KEY_UID, "");
        PrefsUtils.putBoolean(KEY_PHONE_BOUND, false);
        sToken = "";
    }
}
