package com.brirenix.hanju.app;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.brirenix.hanju.model2.data.entity.AppDatabase;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.ralmeza.common.request.RequestHelper;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

/**
 * The application: keeps the one instance and sets up the process-wide settings.
 */
public class MyApplication extends Application {

    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        return sInstance;
    }

    /** The application's context (the LitePal one before the application is created). */
    public static android.content.Context getContext() {
        return sInstance != null ? sInstance : LitePalApplication.getContext();
    }

    /** The app database: favorites, play history, followed stars, cached videos, ... */
    public static AppDatabase getRoomDatabase() {
        return AppDatabase.getInstance(sInstance != null ? sInstance : LitePalApplication.getContext());
    }

    public static AppDatabase getAppDatabase() {
        return getRoomDatabase();
    }

    public VideoPlayHistoryDao getVideoPlayHistoryDao() {
        return getRoomDatabase().getVideoPlayHistoryDao();
    }

    /** The process's one Volley request queue. */
    public RequestQueue getRequestQueue() {
        return RequestHelper.getRequestQueue();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppConfig.getInstance().init(this);
        LitePal.initialize(this);
    }

    /** The distribution channel's name: the app's own channel (the only one built here). */
    public String getChannelName() {
        return "official";
    }
}
