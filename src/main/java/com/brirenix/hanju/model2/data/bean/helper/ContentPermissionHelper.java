package com.brirenix.hanju.model2.data.bean.helper;

import android.content.Context;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;

/**
 * Who may open a short video. A user upload (a video without the platform's copyright) is
 * restricted: closed in young mode, and only for signed-in users otherwise. The check answers
 * true when it stopped the click (and told the user, or asked them to sign in).
 */
public final class ContentPermissionHelper {

    private ContentPermissionHelper() {
    }

    /** Whether the video is a restricted (user uploaded) one. */
    public static boolean isRestricted(HotVideoItem video) {
        return video != null && video.getCopyright() == 0;
    }

    /**
     * True when the video can't be opened now: in young mode the user is told so; signed out, the
     * sign-in is offered (the click is not replayed after it).
     */
    public static boolean checkPermission(LoginScopeCoroutines login, Context context, HotVideoItem video,
                                          DialogFragmentCenter center, String page) {
        if (!isRestricted(video)) {
            return false;
        }
        if (YoungModeHelper.isYoungMode()) {
            YoungModeHelper.showYoungModeHint(context);
            return true;
        }
        if (UserSession.isLogin()) {
            return false;
        }
        if (login != null && center != null) {
            login.loginWithAli(context, page, center, false, null);
        }
        return true;
    }

    public static boolean shouldIntercept(LoginScopeCoroutines login, Context context, HotVideoItem video,
                                          DialogFragmentCenter center, String page) {
        return checkPermission(login, context, video, center, page);
    }
}
