package com.brirenix.hanju.app;

import android.app.Application;

/**
 * The application: keeps the one instance and sets up the process-wide settings.
 */
public class MyApplication extends Application {

    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppConfig.getInstance().init(this);
    }
}
