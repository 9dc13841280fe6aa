/*
 * Runs the launch screen. It requests the phone-state permission, then in the callback prepares
 * device ids, launch records and stats, syncs favorites, and attaches a SplashManager that shows a
 * splash ad in the container. The manager's listener callbacks, onResume readiness, or a 6-second
 * timeout posted on the shared handler all end in finishAndGo. finishAndGo routes a first-login
 * non-VIP user to SplashActivity and everyone else to HanjuHomeActivity. A disk I/O failure during
 * the sync stops the launch with a dialog, and a flag then makes onPause and onResume show a toast
 * instead of driving the manager.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.splash.SplashManager;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.common.config.GlobalConfigLoader;
import com.brirenix.hanju.model.provider.LaunchDataManager;
import com.brirenix.hanju.model.provider.FavoriteSyncManager;
import com.brirenix.hanju.model.provider.UserDataManager;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotDataBuilder;
import com.brirenix.hanju.device.DeviceIdHelper;
import com.brirenix.hanju.media.tools.FrameHelper;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.point.PointTaskManager;
import com.brirenix.hanju.statistics.AppStatisticsHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.DeviceInfoUtil;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.view.ConfirmDialog;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.u.WindowDecorHelper;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.analytics.EventTracker;
import com.mobile.auth.R;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseHJFragmentActivity {

    /**
     * Becomes true once the ad-load callback fires, whether the load succeeded or not;
     * createScreenShotData reports it as carp 1 or 0.
     */
    private boolean mAdLoaded = false;
    /**
     * Read from the intent extra "launcher_open", defaulting to true. When false, finishAndGo only
     * finishes, and launch-only tracking, timeout reporting and config loading are skipped.
     */
    private boolean mLauncherOpen = true;
    private static final int SPLASH_TIMEOUT_MILLIS = 6000;
    private Handler handler;
    private ViewGroup mContainer;
    private ImageView mIconIV;
    private RelativeLayout mIconRL;

    /**
     * Stays -1 until onAdTypeReady. Types 4 and 7 select the layout where the ad wraps its content
     * and the icon area fills the space below it.
     */
    private int mAdType = -1;

    /**
     * Set when the favorites sync hits a disk I/O error; the splash manager is never attached in
     * that case, so pause and resume must not drive it.
     */
    private boolean mNoDiskSpaceToGo = false;
    private ConfirmDialog mTipDiaglog = null;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;
    private DialogFragmentCenter mDialogFragmentCenter;
    private SplashManager mSplashManager;

    /**
     * 用于检测闪屏页是否超过 {@link #SPLASH_TIMEOUT_MILLIS}
     */
    private Runnable mSplashTimeoutCheckRunnable = () -> {
        // Cancels the manager before leaving so a late ad cannot show over the next screen;
        // finishAndGo also drops the listener.
        mSplashManager.cancel();
        finishAndGo();
        if (mLauncherOpen) {
            LaunchDataManager.onSplashTimeout();
        }
    };

    /**
     * Returns false after showing a blocking dialog when the sync throws SQLiteDiskIOException,
     * which makes startApp stop before user data and ad setup.
     */
    private boolean _trySyncHistoryAndFollows() {
        try {
            FavoriteSyncManager.getInstance().sync();
        } catch (SQLiteDiskIOException e) {
            mTipDiaglog = ConfirmDialog.create(
                    WelcomeActivity.this, null,
                    ResUtil.getString(R.string.splash_disk_error_message),
                    null, "知道了", null,
                    () -> {
                        if (mTipDiaglog != null) {
                            mTipDiaglog.dismiss();
                            mTipDiaglog = null;
                        }
                        // Closing the dialog ends the activity, because startApp stopped and
                        // nothing else would navigate away.
                        finish();
                    }, false);
            mTipDiaglog.show();
            mNoDiskSpaceToGo = true;
            return false;
        }
        return true;
    }

    private void initSplashAd() {
        mSplashManager.setListener(new SplashManager.SplashListener() {

            @Override
            public void onAdRequest() {
                // 广告请求超时检测
                handler.removeCallbacks(mSplashTimeoutCheckRunnable);
                // Removing before posting keeps at most one pending timeout, so every request
                // restarts a full 6000 ms window instead of stacking checks.
                handler.postDelayed(mSplashTimeoutCheckRunnable, SPLASH_TIMEOUT_MILLIS);
            }

            @Override
            public void onAdTypeReady(int adType) {
                mAdType = adType;

                handler.removeCallbacks(mSplashTimeoutCheckRunnable);
                handler.postDelayed(mSplashTimeoutCheckRunnable, SPLASH_TIMEOUT_MILLIS);

                // Clears views from any earlier ad before the manager fills the container again.
                mContainer.removeAllViews();
                // RelativeLayout.LayoutParams.removeRule needs API 17, so older devices keep the
                // XML layout for every ad type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (adType == 4 || adType == 7) {
                        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
                        containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        containerParams.removeRule(RelativeLayout.ABOVE);
                        mContainer.setLayoutParams(containerParams);

                        RelativeLayout.LayoutParams iconRLParams = (RelativeLayout.LayoutParams) mIconRL.getLayoutParams();
                        iconRLParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        iconRLParams.addRule(RelativeLayout.BELOW, R.id.container);
                        mIconRL.setLayoutParams(iconRLParams);
                    } else {
                        RelativeLayout.LayoutParams iconRLParams = (RelativeLayout.LayoutParams) mIconRL.getLayoutParams();
                        iconRLParams.height = (int) ResUtil.getDimension(R.dimen.splash_icon_area_height);
                        iconRLParams.removeRule(RelativeLayout.BELOW);
                        mIconRL.setLayoutParams(iconRLParams);

                        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
                        containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        containerParams.addRule(RelativeLayout.ABOVE, R.id.splash_icon_rl);
                        mContainer.setLayoutParams(containerParams);
                    }
                }

            }

            @Override
            public void onAdLoaded(boolean loadSucc) {
                WelcomeActivity.this.onAdLoaded(loadSucc);
            }

            @Override
            public void onSplashEnd() {
                // The handler was created on the main thread in onCreate, so the posted
                // finishAndGo runs there.
                finishAndGoOnUiThread();
            }

            @Override
            public void onSplashDelay() {
                // Leaves one second later instead of immediately.
                delayFinishAndGo();
            }

            @Override
            public void onSplashSkip() {
                finishAndGo();
            }
        });

        // The container and activity are handed over as weak references, so the manager's hold
        // alone does not keep them reachable.
        mSplashManager.attach(new WeakReference<ViewGroup>(mContainer), new WeakReference<Object>(this));
        EventTracker.track(AppConfig.getInstance().getContext(), "carp_kp_init");
        // Arms the timeout at attach time, so a manager that never calls onAdRequest still ends
        // the splash after 6 seconds.
        handler.postDelayed(mSplashTimeoutCheckRunnable, SPLASH_TIMEOUT_MILLIS);
    }

    private void onAdLoaded(boolean splashLoadSuccess) {
        mAdLoaded = true;
        // Any load result disarms the timeout; leaving then depends on a later end, delay or skip
        // callback or the onResume readiness check.
        handler.removeCallbacks(mSplashTimeoutCheckRunnable);

        if (splashLoadSuccess) {
            handler.post(() -> mIconRL.setVisibility(View.GONE));
        }

        // The fit runs as a later handler message and reads the icon area's current height. For
        // example, below splash_logo_min_area_height the logo is hidden; between that and
        // splash_icon_area_height it switches to a compact, vertically centred image; at full
        // height it is left as is.
        if ((mAdType == 4 || mAdType == 7)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 按底部图标区域的高度调整 logo
            handler.post(() -> {
                if (mIconRL.getHeight() < ResUtil.getDimension(R.dimen.splash_logo_min_area_height)) {
                    mIconIV.setVisibility(View.GONE);
                } else if (mIconRL.getHeight() < ResUtil.getDimension(R.dimen.splash_icon_area_height)) {
                    RelativeLayout.LayoutParams logoIVParams = (RelativeLayout.LayoutParams) mIconIV.getLayoutParams();
                    logoIVParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    logoIVParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    logoIVParams.width = (int) ResUtil.getDimension(R.dimen.splash_logo_compact_width);
                    logoIVParams.height = (int) ResUtil.getDimension(R.dimen.splash_logo_compact_height);
                    mIconIV.setLayoutParams(logoIVParams);
                    mIconIV.setImageResource(R.mipmap.splash_logo_compact);
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // 闪屏页屏蔽返回键
    }

    /**
     * Clearing the timeout and the listener first prevents a second navigation if another callback
     * or the timeout arrives afterwards.
     */
    private void finishAndGo() {
        handler.removeCallbacks(mSplashTimeoutCheckRunnable);
        mSplashManager.setListener(null);
        if (!mLauncherOpen) {
            finish();
            return;
        }

        // "is_first_login" defaults to true, so a missing key counts as a first login. The home
        // branch reuses the launch intent with its extras and only retargets the class.
        if (PrefsUtils.getBoolean("is_first_login", true) && !VipUtils.isVip()) {
            startActiAndFinish(SplashActivity.class);
        } else {
            Intent intent = getIntent();
            intent.setClass(this, HanjuHomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void finishAndGoOnUiThread() {
        handler.removeCallbacks(mSplashTimeoutCheckRunnable);
        handler.post(this::finishAndGo);
    }

    private void delayFinishAndGo() {
        handler.removeCallbacks(mSplashTimeoutCheckRunnable);
        // Unlike the timeout, this delayed finishAndGo is not tracked, so a second call can still
        // run later and find the listener already cleared.
        handler.postDelayed(this::finishAndGo, 1000);
    }

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("welcome");
        ScreenshotReportData reportData = new ScreenshotReportData();
        reportData.setCarp(mAdLoaded ? 1 : 0);
        data.setReportData(ScreenshotDataBuilder.build(reportData));
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mObserveGlobalLiveData = false;        // 不监听全局 LiveData
        super.onCreate(savedInstanceState);
        WindowDecorHelper.setup(this, getWindow().getDecorView());
        // Created on the main thread before SplashManager, which shares it; the timeout and every
        // posted UI step run through this handler.
        handler = new Handler();
        mSplashManager = new SplashManager(handler);
        mLauncherOpen = getIntent().getBooleanExtra("launcher_open", true);
        // A relaunch that only brought an existing task to the front closes this screen at once,
        // before the layout is inflated.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (mLauncherOpen) {
            LaunchDataManager.prepareLaunch();
        }
        setContentView(R.layout.activity_welcome);
        FrameHelper.setup(getWindow());
        mContainer = findViewById(R.id.container);
        mIconIV = findViewById(R.id.splash_icon_iv);
        mIconRL = findViewById(R.id.splash_icon_rl);
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);
        // The rest of the launch happens only inside the permission callback.
        triggerRequestPermissionsIfNeeded();
    }

    /**
     * 请求 READ_PHONE_STATE 权限，回调后记录已请求并启动应用
     */
    private void triggerRequestPermissionsIfNeeded() {
        // The callback records the request and continues the launch whatever the grant result,
        // since granted is not checked.
        mDynamicPermissionsScopeCoroutines.requestPhoneStatePermission(mDialogFragmentCenter, this, 1, granted -> {
            PrefsUtils.putBoolean("permission_phone_state_in_welcome_request", true);
            startApp();
        });
    }

    private void startApp() {
        initDeviceUid();

        StatusBarUtils.setStatusBar(getWindow(), 0, 0);

        VipUtils.recordLaunch(mLauncherOpen);

        if (mLauncherOpen) {
            PointTaskManager.getInstance().onAppStart();
            // 用户当前主题样式数据
            EventTracker.track(this, "app_user_interface_style", AppSettings.Companion.isDarkMode() ? "深色" : "浅色");
            AppStatisticsHelper.Companion.init();
            GlobalConfigLoader.load();
        }

        // A failed sync has already shown the dialog; returning here skips user data init and the
        // splash ad.
        if (!_trySyncHistoryAndFollows()) {
            return;
        }

        UserDataManager.getInstance().init();
        initSplashAd();
    }

    private void initDeviceUid() {
        try {
            DeviceIdHelper.init();
            DeviceInfoUtil.collect();
        } catch (Exception e) {
            // Failures are only logged, so the launch goes on without the device id setup.
            Log.e("hj_dev", "initUid", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mNoDiskSpaceToGo) {
            mSplashManager.pause();
        } else {
            // With no manager attached, backgrounding only repeats the disk-error toast.
            ToastUtils2.show(R.string.splash_disk_error_toast);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mNoDiskSpaceToGo) {
            mSplashManager.resume();
            // If the manager already reports ready when the activity returns to the foreground,
            // the splash is left right away.
            if (mSplashManager.isReady()) {
                finishAndGo();
            }
        } else {
            ToastUtils2.show(R.string.splash_disk_error_toast);
        }
    }
}
