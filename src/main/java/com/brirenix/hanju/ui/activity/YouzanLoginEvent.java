package com.brirenix.hanju.ui.activity;

import android.content.Context;

import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.youzan.sdk.event.AbsAuthEvent;

/**
 * The shop page asks for the signed-in user: a signed-in user is handed to the shop at once;
 * otherwise the user signs in first and is handed over when that succeeds.
 */
final class YouzanLoginEvent extends AbsAuthEvent {

    private final YouzanBrowserActivity activity;

    YouzanLoginEvent(YouzanBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Context context, boolean needLogin) {
        if (!needLogin) {
            if (UserSession.isLoggedIn()) {
                activity.syncUser();
            }
            return;
        }
        if (UserSession.isLoggedIn()) {
            activity.syncUser();
            return;
        }
        new LoginScopeCoroutines(activity).loginWithAli(activity, "有赞",
                new DialogFragmentCenter(activity), true, new LoginScopeCoroutines.Callbacks() {
                    @Override
                    public void onResult(boolean loggedIn) {
                        if (loggedIn) {
                            activity.syncUser();
                        }
                    }
                });
    }
}
