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
    public static void load() {
        sToken = PrefsUtils.getString(KEY_TOKEN, "");
    }

    /** Re-reads the saved session (on each return to the home screen). */
    public static void reload() {
        load();
    }

    /** 1 when a user is logged in, 0 when not. */
    public static int getLoginState() {
        return isLoggedIn() ? 1 : 0;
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

    /** Same as getToken. */
    public static String getUserToken() {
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

    // ---- the signed-in user's profile, as the server last gave it ----
    public static final String KEY_NICK = "user_nick";
    public static final String KEY_AVATAR = "user_avatar";
    public static final String KEY_GENDER = "user_gender";
    public static final String KEY_BACKGROUND = "user_background";
    public static final String KEY_INTRO = "user_intro";
    public static final String KEY_JOB_NAME = "user_job_name";
    public static final String KEY_HOBBY_NAMES = "user_hobby_names";
    public static final String KEY_MASKED_MOBILE = "user_masked_mobile";
    public static final String KEY_EDITING_INFO = "user_editing_info";

    /** Answer code of a request whose login is missing or expired. */
    public static final int CODE_LOGIN_EXPIRED = 10001;

    /**
     * Stores a login answer: the session (uid, token, phone bound) and the profile it carries.
     */
    public static void saveLoginResult(com.brirenix.hanju.model.net.bean.LoginResult result) {
        if (result == null) {
            return;
        }
        saveLogin(String.valueOf(result.getUid()), result.getToken(), result.isBindPhone());
        com.brirenix.hanju.model.net.bean.UserInfo user = result.getUser();
        if (user != null) {
            saveUserInfo(user);
        }
    }

    /** Keeps the profile fields of the signed-in user's info. */
    public static void saveUserInfo(com.brirenix.hanju.model.net.bean.UserInfo user) {
        if (user == null) {
            return;
        }
        PrefsUtils.putString(KEY_NICK, user.getNick() == null ? "" : user.getNick());
        PrefsUtils.putString(KEY_AVATAR, user.getAvatar() == null ? "" : user.getAvatar());
        PrefsUtils.putInt(KEY_GENDER, user.getGender());
        PrefsUtils.putString(KEY_BACKGROUND, user.getBackground() == null ? "" : user.getBackground());
        PrefsUtils.putString(KEY_INTRO, user.getIntro() == null ? "" : user.getIntro());
        PrefsUtils.putString(KEY_JOB_NAME, user.getJobName() == null ? "" : user.getJobName());
        PrefsUtils.putString(KEY_HOBBY_NAMES, user.getHobbyNames() == null ? "" : user.getHobbyNames());
        setMaskedMobile(user.getMobile() == null ? "" : user.getMobile());
    }

    /** After a phone binding: the session is kept (false ends it). */
    public static void setLoggedIn(boolean loggedIn) {
        if (!loggedIn) {
            logout();
            return;
        }
        PrefsUtils.putBoolean(KEY_PHONE_BOUND, true);
    }

    public static void setMaskedMobile(String maskedMobile) {
        PrefsUtils.putString(KEY_MASKED_MOBILE, maskedMobile);
    }

    public static String getMaskedMobile() {
        return PrefsUtils.getString(KEY_MASKED_MOBILE, "");
    }

    public static String getUserId() {
        return getUid();
    }

    public static String getNickName() {
        return PrefsUtils.getString(KEY_NICK, "");
    }

    public static String getUserName() {
        return getNickName();
    }

    public static String nick() {
        return getNickName();
    }

    public static void setNickName(String nick) {
        PrefsUtils.putString(KEY_NICK, nick);
    }

    public static String getAvatarUrl() {
        return avatar();
    }

    public static String avatar() {
        return PrefsUtils.getString(KEY_AVATAR, "");
    }

    public static void setAvatar(String avatar) {
        PrefsUtils.putString(KEY_AVATAR, avatar);
    }

    /** 0 boy, 1 girl (as the profile editor sends it); -1 not set. */
    public static int gender() {
        return PrefsUtils.getInt(KEY_GENDER, -1);
    }

    public static void setGender(int gender) {
        PrefsUtils.putInt(KEY_GENDER, gender);
    }

    public static String background() {
        return PrefsUtils.getString(KEY_BACKGROUND, "");
    }

    public static void setBackground(String background) {
        PrefsUtils.putString(KEY_BACKGROUND, background);
    }

    public static String intro() {
        return getIntro();
    }

    public static String getIntro() {
        return PrefsUtils.getString(KEY_INTRO, "");
    }

    public static void setIntro(String intro) {
        PrefsUtils.putString(KEY_INTRO, intro);
    }

    public static String getJobName() {
        return PrefsUtils.getString(KEY_JOB_NAME, "");
    }

    public static void setJobName(String jobName) {
        PrefsUtils.putString(KEY_JOB_NAME, jobName);
    }

    public static String getHobbyNames() {
        return PrefsUtils.getString(KEY_HOBBY_NAMES, "");
    }

    public static void setHobbyNames(String hobbyNames) {
        PrefsUtils.putString(KEY_HOBBY_NAMES, hobbyNames);
    }

    /** Whether the profile editor is still to be shown (set false once it has been opened). */
    public static void setEditingInfo(boolean editing) {
        PrefsUtils.putBoolean(KEY_EDITING_INFO, editing);
    }

    public static boolean isEditingInfo() {
        return PrefsUtils.getBoolean(KEY_EDITING_INFO, false);
    }

    /**
     * A request answered that the login is missing or expired (10001): the local session ends
     * and the user is told to log in again. Other codes are left to the caller.
     */
    public static void handleError(int rescode, android.content.Context context) {
        if (rescode != CODE_LOGIN_EXPIRED) {
            return;
        }
        com.brirenix.hanju.model.provider.LocalDataCleaner.clearUserData();
        com.brirenix.hanju.common.ToastUtils2.show("登录已失效，请重新登录");
    }

    public static void handleErrorCode(int rescode, android.content.Context context) {
        handleError(rescode, context);
    }

    public static void logout() {
        PrefsUtils.putString(KEY_TOKEN, "");
        PrefsUtils.putString(KEY_UID, "");
        PrefsUtils.putBoolean(KEY_PHONE_BOUND, false);
        for (String key : new String[]{KEY_NICK, KEY_AVATAR, KEY_BACKGROUND, KEY_INTRO,
                KEY_JOB_NAME, KEY_HOBBY_NAMES, KEY_MASKED_MOBILE}) {
            PrefsUtils.putString(key, "");
        }
        PrefsUtils.putInt(KEY_GENDER, -1);
        com.brirenix.hanju.common.config.VipUtils.saveVip(null);
        sToken = "";
    }

    public static final String KEY_QUESTION_RESULT = "user_question_result";

    /** The outcome of the user's last quiz: 1 passed. */
    public static void setLastResult(int result) {
        PrefsUtils.putInt(KEY_QUESTION_RESULT, result);
    }

    public static int getLastResult() {
        return PrefsUtils.getInt(KEY_QUESTION_RESULT, 0);
    }

    public static final String KEY_DOWNLOAD_ENABLED = "download_enabled";
    public static final String KEY_USER_TYPE = "user_type";

    /** Whether the server lets this user cache videos (on unless it said otherwise). */
    public static boolean isDownloadEnabled() {
        return PrefsUtils.getBoolean(KEY_DOWNLOAD_ENABLED, true);
    }

    /** The user's account type as the server's user data saved it (0 when none). */
    public static int getUserType() {
        return PrefsUtils.getInt(KEY_USER_TYPE, 0);
    }

    /** The kind of VIP membership the user has: 1 with a saved VIP level, 0 when not a member. */
    public static int getVipType() {
        return getVipLevel() >= 1 ? 1 : 0;
    }

    /** The user's VIP level (0: not VIP). */
    public static int getVipLevel() {
        return PrefsUtils.getInt(com.brirenix.hanju.common.config.VipUtils.KEY_VIP_LEVEL, 0);
    }

    /** The user's VIP status (1: active). */
    public static int getVipStatus() {
        return PrefsUtils.getInt(com.brirenix.hanju.common.config.VipUtils.KEY_VIP_STATUS, 0);
    }

    /** Tells the user that a request failed with this rescode; an expired login ends the session. */
    public static void showErrorMessage(int rescode, android.content.Context context) {
        if (rescode == CODE_LOGIN_EXPIRED) {
            handleError(rescode, context);
            return;
        }
        com.brirenix.hanju.common.ToastUtils2.show("操作失败(" + rescode + ")");
    }

    /** A failed follow's message (as showErrorMessage). */
    public static void showFollowError(int rescode, android.content.Context context) {
        showErrorMessage(rescode, context);
    }

    /** The signed-in user's uid (as getUid). */
    public static String getLoginUid() {
        return getUid();
    }

    /** The signed-in user's token (as getToken). */
    public static String getLoginToken() {
        return getToken();
    }

    /** The signed-in user has a phone bound (as isBound). */
    public static boolean isPhoneBound() {
        return isBound();
    }

    /** As setAvatar (the profile screen's spelling). */
    public static void saveAvatar(String avatar) {
        setAvatar(avatar);
    }

    /** As setGender. */
    public static void saveGender(int gender) {
        setGender(gender);
    }

    /** As setNickName. */
    public static void saveNick(String nick) {
        setNickName(nick);
    }

    /** As avatar(). */
    public static String getAvatar() {
        return avatar();
    }

    /** As getNickName. */
    public static String getNick() {
        return getNickName();
    }

    /** The signed-in user has a phone bound (as isBound). */
    public static boolean isBindPhone() {
        return isBound();
    }
}
