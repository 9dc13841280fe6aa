package com.brirenix.hanju.common;

import com.brirenix.hanju.event.LoginRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the app's screens that the user logged out, so those showing the user's state reload it
 * (a LoginRefreshEvent on the event bus).
 */
public final class LogoutNotifier {

    public static final LogoutNotifier instance = new LogoutNotifier();

    private LogoutNotifier() {
    }

    public static LogoutNotifier getInstance() {
        return instance;
    }

    public void onLogout() {
        EventBus.getDefault().post(new LoginRefreshEvent());
    }
}
