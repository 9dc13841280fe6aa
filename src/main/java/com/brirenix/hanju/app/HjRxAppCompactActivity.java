/*
 * Base activity that ties each screen's lifecycle to analytics, push start-up and screenshot
 * detection. onResume sets the active flags, reports to the analytics agent, starts the push agent
 * when AppConfig allows it and watches for screenshots until the next pause. onPause clears the
 * flags and reports the pause. getStatusBarHeight supplies the top padding that setImmerseLayout
 * applies.
 */
package com.brirenix.hanju.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brirenix.hanju.app.AppConfig;
import com.github.piasy.rxscreenshotdetector.RxScreenshotDetector;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HjRxAppCompactActivity extends RxAppCompatActivity {

    /**
     * Static, so every instance shares it; each resume sets it and each pause clears it.
     */
    private static boolean foreground = false;
    protected boolean resumed = false;

    public void setImmerseLayout(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight(getBaseContext());
            // Zeroes the left, right and bottom padding; the top gets the status bar height so
            // content clears the translucent bar.
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        resumed = true;
        MobclickAgent.onResume(this);
        if (AppConfig.getInstance().isPushEnabled()) {
            PushAgent.getInstance(this).onAppStart();
        }
        try {
            // Bound until PAUSE, so each resume makes a new subscription that works on the io
            // thread and delivers on the main thread; setup errors are printed, not thrown.
            RxScreenshotDetector.observeScreenshots(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new ScreenshotSubscriber(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onTextReceived(String text){};

    @Override
    protected void onPause() {
        resumed = false;
        foreground = false;
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void openActivity(Class<?> pClass) {
        startActivity(new Intent(this, pClass));
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        // getIdentifier gives 0 when the dimension is missing, so the height falls back to 0.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

}
