package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for LitePal's LitePalApplication (LitePal is not served by the registry): an
 * Application that remembers itself as the context LitePal's database and callers use.
 */
public class LitePalApplication extends Application {

    static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /** The application context; before any LitePalApplication exists, the running application. */
    public static Context getContext() {
        if (sContext == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Object app = activityThread.getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (Exception ignored) {
                // no running application yet
            }
        }
        return sContext;
    }

    public static void initialize(Context context) {
        sContext = context;
    }
}
