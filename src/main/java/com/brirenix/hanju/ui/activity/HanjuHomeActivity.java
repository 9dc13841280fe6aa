/*
 * Hosts the home screen's three bottom tabs (recommend, hot and mine) over four fragments that the
 * layout declares, and swaps a young-mode recommend fragment in for the normal one when young mode
 * is on. onCreate wires the views, selects recommend and then routes the launch intent, and
 * onNewIntent repeats the young-mode check and the routing for each later intent. Routing turns
 * deep-link query parameters into tab extras, switches tabs through simulated clicks so that
 * onClick's fragment transactions apply, and opens other activities for push and series links.
 * onResume runs its location, update, launch and session work at most once per 60 seconds.
 * EventBus brings in update results and server-config changes, and a static flag records whether
 * an instance is alive between onCreate and onDestroy.
 */
package com.brirenix.hanju.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.BatteryLevelHelper;
import com.brirenix.hanju.common.IntentParams;
import com.brirenix.hanju.event.BusEventReminder;
import com.brirenix.hanju.event.ServerConfigSuccessEvent;
import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.i.b0.AppVersionHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.m.a.ActivityStackHelper;
import com.brirenix.hanju.m.b.LocationReporter;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.media.VideoBackHandler;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model2.lifecycle.RecommendStarViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotDataBuilder;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.permission2.DynamicPermissionsScopeCoroutines;
import com.brirenix.hanju.point.PointTaskManager;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.app.AppInitializer;
import com.brirenix.hanju.tv_library.Update.bean.ApkUpdateResult;
import com.brirenix.hanju.tv_library.media.tracker.VideoTracker;
import com.brirenix.hanju.j.GuideManager;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.u.WindowDecorHelper;
import com.brirenix.hanju.ui.fragments.PersonCenterFragment;
import com.brirenix.hanju.ui.fragments.RecommendFragment;
import com.brirenix.hanju.ui.fragments.RecommendHotVideoFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.ToastHelper;
import com.brirenix.hanju.ui.view.VideoTabRedDotView;
import com.brirenix.hanju.youngmode.RecommendYoungFragment;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.brirenix.hanju.youngmode.k.YoungModeManager;
import com.ralmeza.common.base.analytics.EventTracker;
import com.brirenix.hanju.common.ScreenUtils;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;
import com.ralmeza.common.share.ShareUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HanjuHomeActivity extends BaseHJFragmentActivity implements View.OnClickListener {
    /**
     * Preferences key that holds the epoch-millis of the last location report, written in onCreate
     * and in onResume and compared in onResume against a 30-minute window, so the window carries
     * across launches.
     */
    private static final String LAST_GET_LOCATION_TIME = "last_get_location_time";
    /**
     * Static, so every instance shares it: set true in onCreate and false in onDestroy. It is read
     * through isActive() and by the update-result handler to decide whether to act now or keep the
     * result for later.
     */
    private static boolean mIsActive;
    /**
     * These indices double as array positions in switchItem: 0 is the recommend icon and text, 1
     * is hot and 2 is mine. They must stay within 0..2.
     */
    private static final int ITEM_RECOMMEND = 0;
    private static final int ITEM_HOT = 1;
    private static final int ITEM_MINE = 2;

    private ImageView mRecommendIV;
    private TextView mRecommendTV;
    private ImageView mHotIV;
    private ImageView mMineIV;
    private TextView mMineTV;
    private TextView mHotTV;
    private LinearLayout mRecommendLL;
    private LinearLayout mMineLL;
    private RelativeLayout mHotRL;
    /**
     * 底部tabbar父布局
     */
    private LinearLayout mBottomTabLL;
    /**
     * 分割线
     */
    private View mBottomLineV;

    /**
     * Starts at -1 so that the first switchItem(ITEM_RECOMMEND) is not skipped by that method's
     * same-item early return.
     */
    private int mCurrentItem = -1;

    private RecommendHotVideoFragment mRecommendHotVideoFragment;
    private RecommendFragment mRecommendFragment;
    private RecommendYoungFragment mRecommendYoungFragment;
    private PersonCenterFragment mPersonFragment;
    private BroadcastReceiver mBatteryReceiver;

    /**
     * Start of onResume's 60-second throttle window. The value 0 lets the first resume pass.
     */
    private long mLastResumeTime = 0L;
    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DynamicPermissionsScopeCoroutines mDynamicPermissionsScopeCoroutines;
    private VideoTabRedDotView mRedDotView;

    /**
     * Time of the first back press in the double-press-to-exit check in onKeyDown.
     */
    private long mBackClickFirstTime = 0;

    private VideoJumpViewModel mJumpViewModel;
    private RecommendStarViewModel mStarViewModel;
    private GuideManager mShowGuideManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.makeTransparent(getWindow());
        super.onCreate(savedInstanceState);
        // Must run before getViews and handleOtherPageJump, which read YoungModeHelper.isYoungMode() to
        // decide tab visibility.
        handleYoungModeState();
        mIsActive = true;
        WindowDecorHelper.setup(this, this.getWindow().getDecorView());
        // The helpers are built before setContentView. GuideManager receives the same dialog
        // center and login scope that are used elsewhere in this activity.
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mDynamicPermissionsScopeCoroutines = new DynamicPermissionsScopeCoroutines(this);
        mShowGuideManager = new GuideManager(this, mDialogFragmentCenter, mLoginScopeCoroutines);

        setContentView(R.layout.activity_hanju_home);
        getViews();
        // All four fragments are found by id in the inflated layout rather than created here. A
        // different type behind one of these ids would fail at the cast.
        FragmentManager fm = getSupportFragmentManager();
        mRecommendHotVideoFragment = (RecommendHotVideoFragment) fm
                .findFragmentById(R.id.fg_recommend_hot);
        mPersonFragment = (PersonCenterFragment) fm.findFragmentById(R.id.fg_person_center);
        mRecommendFragment = (RecommendFragment) fm.findFragmentById(R.id.fg_recommend);
        mRecommendYoungFragment = (RecommendYoungFragment) fm.findFragmentById(R.id.fg_recommend_young);
        setListeners();
        setReceiver();

        // Sets mCurrentItem to 0 and highlights recommend. The transaction below always shows the
        // normal recommend fragment, and handleOtherPageJump then swaps in the young fragment if
        // young mode is on.
        switchItem(ITEM_RECOMMEND);
        fm.beginTransaction().hide(mPersonFragment).hide(mRecommendHotVideoFragment)
                .hide(mRecommendYoungFragment)
                .show(mRecommendFragment).commitAllowingStateLoss();
        // On recreation from saved state, the push "type" extra is dropped so that handlePush
        // falls back to its default of 0 and does not reopen the push target.
        if (savedInstanceState != null) {
            getIntent().removeExtra("type");
        }
        handleOtherPageJump();
        EventBus.getDefault().register(this);
        // The location is reported at start and the time is stamped, so onResume's 30-minute check
        // counts from this moment.
        getLocation();
        PrefsUtils.putLong(LAST_GET_LOCATION_TIME, System.currentTimeMillis());

        mShowGuideManager.recordHomeOpen();
        UserSession.load();
        mJumpViewModel = ViewModelProviders.of(this).get(VideoJumpViewModel.class);
        mStarViewModel = ViewModelProviders.of(this).get(RecommendStarViewModel.class);
        setViewModelObserver();

        AppInitializer.runPending();
        // Asks for the phone-state permission with argument 2. The callback ignores the result and
        // returns null.
        mDynamicPermissionsScopeCoroutines.requestPhoneStatePermission(mDialogFragmentCenter, this,
            2, granted -> {
                return null;
        });
    }

    /**
     * Runs from both onCreate and onNewIntent, so a young-mode session is started each time, and
     * the time-up tip appears when YoungModeHelper.isTimeUp() holds.
     */
    private void handleYoungModeState() {
        YoungModeManager.getInstance().startSession();
        if (YoungModeHelper.isTimeUp()) {
            YoungModeHelper.showTimeUpTip(this);
        }
    }

    private void getLocation() {
        LocationReporter locationReporter = new LocationReporter();
        locationReporter.report();
    }


    private void getViews() {
        FrameLayout root = findViewById(R.id.root_view);
        // The window was made transparent in onCreate, so on KitKat and above the root view is
        // padded by the status bar height and the content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            root.setPadding(0,ScreenUtils.getStatusBarHeight(this),0,0);
        }
        mRecommendIV = findViewById(R.id.iv_recommend);
        mRecommendTV = findViewById(R.id.tv_recommend);
        mHotIV = findViewById(R.id.iv_hot);
        mMineIV = findViewById(R.id.iv_mine);
        mMineTV = findViewById(R.id.tv_mine);
        mHotTV = findViewById(R.id.tv_hot);
        mRecommendLL = findViewById(R.id.ll_recommend);
        mMineLL = findViewById(R.id.ll_mine);
        mHotRL = findViewById(R.id.rl_hot);
        mBottomTabLL = findViewById(R.id.ll_bottom_tab);
        mBottomLineV = findViewById(R.id.v_bottom_line);
        mRedDotView = findViewById(R.id.vtv_recommend_reddot);
        // The hot tab is hidden for VipUtils.isHanjuOnlyMode() or young mode. The ServerConfigSuccessEvent
        // handler re-evaluates the same condition later.
        if (VipUtils.isHanjuOnlyMode() || YoungModeHelper.isYoungMode()) {
            mHotRL.setVisibility(View.GONE);
        }

    }

    private void setListeners() {
        mRecommendLL.setOnClickListener(this);
        mMineLL.setOnClickListener(this);
        mHotRL.setOnClickListener(this);
    }

    private void setReceiver() {
        // The battery receiver is registered only below Lollipop, and onDestroy unregisters it
        // under the same version check. The two checks must stay matched, or the receiver leaks or
        // the unregister call fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        mBatteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // A missing level extra is reported as 0.
                    int level = intent.getIntExtra("level", 0);
                    BatteryLevelHelper.setLevel(level);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, filter);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The three tabs behave differently on a repeated tap. Hot refreshes its data, mine does
        // nothing, and recommend always reruns its transaction because it has no same-item check.
        FragmentManager fm = getSupportFragmentManager();
        switch (v.getId()) {
            case R.id.rl_hot:
                if (mCurrentItem == ITEM_HOT) {
                    mRecommendHotVideoFragment.refreshData();
                    break;
                }
                switchItem(ITEM_HOT);
                fm.beginTransaction().hide(mPersonFragment).hide(mRecommendFragment)
                        .hide(mRecommendYoungFragment)
                        .show(mRecommendHotVideoFragment).commitAllowingStateLoss();
                break;
            case R.id.ll_mine:
                // In young mode the mine tab is blocked and YoungModeHelper.showFunctionClosedTip takes over.
                if (interceptClickWithYoungMode()) {
                    break;
                }
                if (mCurrentItem == ITEM_MINE) {
                    break;
                }
                switchItem(ITEM_MINE);
                fm.beginTransaction().hide(mRecommendHotVideoFragment).hide(mRecommendFragment)
                        .hide(mRecommendYoungFragment)
                        .show(mPersonFragment).commitAllowingStateLoss();
                EventTracker.track(this, "myinfo_tab_click");
                break;
            // The young or normal recommend fragment is chosen by YoungModeHelper.isYoungMode() at
            // tap time, so a tap here also repairs visibility after the mode changes.
            case R.id.ll_recommend:
                switchItem(ITEM_RECOMMEND);
                fm.beginTransaction().hide(mPersonFragment).hide(mRecommendHotVideoFragment)
                        .hide(YoungModeHelper.isYoungMode() ? mRecommendFragment : mRecommendYoungFragment)
                        .show(YoungModeHelper.isYoungMode() ? mRecommendYoungFragment : mRecommendFragment).commitAllowingStateLoss();
                break;
            default:
                break;
        }
        // The analytics click is tracked for every click, including those blocked by young mode
        // and repeated taps.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns true when young mode consumes the click, after showing the closed-function tip.
     */
    private boolean interceptClickWithYoungMode() {
        if (YoungModeHelper.isYoungMode()) {
            YoungModeHelper.showFunctionClosedTip(this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * In normal mode the order matters: handleQueryParams must run before handleJumpTab, because
     * it writes the "tab" and "hot_tab_id" extras that handleJumpTab reads.
     */
    private void handleOtherPageJump() {
        if (YoungModeHelper.isYoungMode()) {
            mHotRL.setVisibility(View.GONE);
            switchItem(ITEM_RECOMMEND);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().hide(mPersonFragment).hide(mRecommendHotVideoFragment)
                    .hide(mRecommendFragment)
                    .show(mRecommendYoungFragment).commitAllowingStateLoss();
        } else {
            // Restores the hot tab when a later intent arrives after young mode has ended, since
            // the young-mode branch above hides it.
            mHotRL.setVisibility(VipUtils.isHanjuOnlyMode() ? View.GONE : View.VISIBLE);
            handleQueryParams();
            handleJumpTab();
            handlePush();
            handleOpenDeepLinkPage();
        }
    }

    private void handleQueryParams() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The deeplink-open event is sent only when a non-empty "fr" query parameter is
            // present.
            String fr = uri.getQueryParameter("fr");
            if(!TextUtils.isEmpty(fr)) {
                Map<String, String> params = new HashMap<>();
                params.put("fr", fr);
                params.put("url", "quickOpen");
                EventTracker.track(this, "app_open_by_deeplink", params);
            }
            // Rewrites the current intent into a hot-tab jump. A non-numeric columnId is
            // ignored and no hot_tab_id is added.
            if("openVideoTab".equals(uri.getHost())) {
                Intent intent = getIntent();
                intent.putExtra("tab", "hot");
                // For example, a URI with host openVideoTab and columnId=12 gives tab="hot" and
                // hot_tab_id=12, and columnId=abc gives only tab="hot".
                String columnId = uri.getQueryParameter("columnId");
                if(!TextUtils.isEmpty(columnId)) {
                    try {
                        intent.putExtra("hot_tab_id", Integer.parseInt(columnId));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
    }

    /**
     * 从外部利用url方式打开app时，跳转剧集页
     */
    private void handleOpenDeepLinkPage() {
        String deepLinkPage = getIntent().getStringExtra("deepLinkPage");
        if (!TextUtils.equals(deepLinkPage, "openSeries")) {
            return;
        }
        // The incoming intent itself is forwarded, so all of its extras reach the target activity.
        // SeriesNavigator.getSeriesStyle() returning 2 picks HanjuSeriesActivity; any other value picks
        // HanjuDetailActivity.
        Intent intent = getIntent();
        Class cls = SeriesNavigator.getSeriesStyle() == 2
                ? HanjuSeriesActivity.class : HanjuDetailActivity.class;
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * Tabs are switched through callOnClick, so onClick's checks, transactions and tracking all
     * run. The early returns in the hot case leave the "tab" extra on the intent, while every
     * other path removes it at the end.
     */
    private void handleJumpTab() {
        Intent intent = getIntent();
        IntentParams.IntentParamReader intentParamReader = IntentParams.from(intent);
        String tab = intentParamReader.getString("tab");
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        switch (tab) {
            case "recommend":
                if (mRecommendLL != null) {
                    mRecommendLL.callOnClick();
                }
                String subTab = intentParamReader.getString("subTab");
                if (!TextUtils.isEmpty(subTab) && mRecommendFragment != null) {
                    mRecommendFragment.switchTab(subTab);
                }
                break;
            case "hot":
                // Skips the click when hot is already current, because onClick would otherwise
                // call refreshData instead of just selecting the tab.
                if (mCurrentItem != ITEM_HOT && mHotRL != null) {
                    mHotRL.callOnClick();
                }
                // hot_tab_id takes priority over hot_tab_type. When it is absent and no tab type
                // is given, playback continues on the vertical full-video tab.
                Integer tabId = intentParamReader.getInt("hot_tab_id");
                if (tabId != null && mRecommendHotVideoFragment != null) {
                    mRecommendHotVideoFragment.setDefaultTabByCid(tabId);
                    return;
                }

                Integer tabType = intentParamReader.getInt("hot_tab_type");
                String gvid = intentParamReader.getString("gvid");
                if (mRecommendHotVideoFragment == null || tabType == null) {
                    if (mRecommendHotVideoFragment != null) {
                        mRecommendHotVideoFragment.continuePlayWhenSelectVerticalFullVideoTab();
                    }
                } else {
                    mRecommendHotVideoFragment.setDefaultSelectTabType(tabType, gvid);
                    return;
                }
                break;
            case "mine":
                if (mMineLL != null) {
                    mMineLL.callOnClick();
                }
                break;
            default:
                break;
        }
        intent.removeExtra("tab");
    }

    /**
     * Dispatches on the "type" extra, which defaults to 0 and so opens nothing: 1 opens a series
     * through SeriesNavigator, 3 a short video, 6 a star page, 7 a topic page, and 8 selects tab
     * type 4 on the hot tab with the given gvid.
     */
    public void handlePush() {
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                String sid = getIntent().getStringExtra("sid");
                Intent intent = SeriesNavigator.createIntent(this);
                intent.putExtra("seriesId", sid);
                intent.putExtra("refer", "push");
                intent.putExtra("source", "推送");
                SeriesNavigator.start(this, intent);
                break;
            case 3:
                String gvid = getIntent().getStringExtra("gvid");
                Intent gvidIntent = new Intent(this, VideoShortTopPlayActivity.class);
                gvidIntent.putExtra("gvid", gvid);
                gvidIntent.putExtra("from", "push");
                gvidIntent.putExtra("play_source_page", "推送");
                startActivity(gvidIntent);
                break;
            case 6:
                // -1 marks a missing extra. Any starId of 0 or below, missing included, shows the
                // open_failed toast and opens nothing.
                int starId = getIntent().getIntExtra("starId", -1);
                if (starId <= 0) {
                    ToastUtils2.show(R.string.open_failed);
                    break;
                }
                Intent starIntent = new Intent(this, StarDetailActivity.class);
                starIntent.putExtra("starId", starId);
                starIntent.putExtra("click_type", "push");
                starIntent.putExtra("source", "推送");
                startActivity(starIntent);
                break;
            case 7: //话题详情页
                // Follows the same rule as the star case: a tid of 0 or below, or a missing tid,
                // shows open_failed instead of opening the topic.
                int tid = getIntent().getIntExtra("tid", -1);
                if (tid <= 0) {
                    ToastUtils2.show(R.string.open_failed);
                    break;
                }
                Intent topicIntent = new Intent(this, TopicDetailActivity.class);
                topicIntent.putExtra("TopicDetailActivity_source_key", "推送");
                topicIntent.putExtra("tid", tid);
                topicIntent.putExtra("src", "push");
                startActivity(topicIntent);
                break;
            case 8:
                // Uses the same guard as handleJumpTab, so that hot is not refreshed when it is
                // already the current tab.
                if(mHotRL != null && mCurrentItem != ITEM_HOT) {
                    mHotRL.callOnClick();
                }
                String hotGvid = getIntent().getStringExtra("gvid");
                if(mRecommendHotVideoFragment != null) {
                    mRecommendHotVideoFragment.setDefaultSelectTabType(4, hotGvid);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the static active flag, the EventBus registration and the
        // receiver registered below Lollipop.
        mIsActive = false;
        EventBus.getDefault().unregister(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            unregisterReceiver(mBatteryReceiver);
        }
        super.onDestroy();
    }

    /**
     * Returns at once when the tab is already selected. Otherwise it requests location permissions
     * on every real tab change and ignores the outcome, then recolors the tabs. For example, item
     * 1 gives the hot icon its selected drawable and orange text, while recommend and mine get
     * their normal drawables and gray text.
     */
    private void switchItem(int item) {
        if (mCurrentItem == item) {
            return;
        }
        mDynamicPermissionsScopeCoroutines.requestLocationPermissions(mDialogFragmentCenter, this,
            granted -> {

                return null;
            });
        mCurrentItem = item;
        ImageView[] ive = new ImageView[] { mRecommendIV, mHotIV, mMineIV };
        TextView[] tvs = new TextView[] { mRecommendTV, mHotTV, mMineTV };
        int[] res = new int[] { R.drawable.tabbar_recommend_selected, R.drawable.tabbar_hot_selected,
                R.drawable.tabbar_mine_selected };
        int[] res_no = new int[] { R.drawable.tabbar_recommend_normal, R.drawable.tabbar_hot_normal,
                R.drawable.tabbar_mine_normal };
        for (int i = 0; i < ive.length; i++) {
            ive[i].setImageResource(mCurrentItem == i ? res[i] : res_no[i]);
            tvs[i].setTextColor(getResources().getColor(mCurrentItem == i ? R.color.orange
                    : R.color.text_color_gray));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityResumeTracker.recordResume(this);
        // The point-task start hook runs only on the first start of the day, and it runs before
        // the throttle check, so it is checked on every resume.
        if (PointTaskManager.getInstance().isFirstStartToday()) {
            PointTaskManager.getInstance().onAppStart();
        }
        // For example, a resume 30 seconds after the last counted one returns here and skips the
        // location, update, launch-record, guide and session work. mLastResumeTime moves only when
        // a resume passes this check.
        if (System.currentTimeMillis() - mLastResumeTime < 60000) {
            return;
        }
        mLastResumeTime = System.currentTimeMillis();
        long lastTime = PrefsUtils.getLong(LAST_GET_LOCATION_TIME, 0L);
        // 1800000 ms is 30 minutes. The stamp lives in preferences, so a launch within 30 minutes
        // of the last report does not report again.
        if (System.currentTimeMillis() - lastTime > 1800000) {
            getLocation();
            PrefsUtils.putLong(LAST_GET_LOCATION_TIME, System.currentTimeMillis());
        }
        // An update result that arrived while off screen is handled once here, then cleared.
        // Otherwise AppVersionHelper.checkUpdate() runs.
        if (null != backUpdateResult) {
            showUpdateDialog(backUpdateResult);
            backUpdateResult = null;
        } else {
            AppVersionHelper.checkUpdate();
        }
        VipUtils.recordLaunch(false);
        // The guide is told whether the recommend tab is the current one.
        mShowGuideManager.onHomeResume(mCurrentItem == ITEM_RECOMMEND);

        UserSession.reload();
    }

    @Override
    public void onBackPressed() {
        // Video handling gets the first chance. Unlike onKeyDown, this path has no double-press
        // exit and always hands over to VideoBackHandler.
        if (VideoTracker.handleBackPressed2(this)) {
            return;
        }
        VideoBackHandler.handleBackPressed(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to ShareUtils so that share flows started from this
        // screen receive their results.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEventReminder event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApkUpdateResult result) {
        // Only version codes above AppVersionHelper.getCurrentVersionCode() count. Off screen, the latest result is
        // kept for the next resume and overwrites any earlier one.
        if (result.getVersionCode() > AppVersionHelper.getCurrentVersionCode()) {
            // Acts only when an instance is alive and its lifecycle is at least STARTED. Otherwise
            // the result is stored for onResume.
            if (mIsActive && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                // The banner is requested on the normal recommend fragment whatever the young-mode
                // state is.
                mRecommendFragment.showUpdateBanner();
                showUpdateDialog(result);
            } else {
                backUpdateResult = result;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerConfigSuccessEvent event) {
        // Server config can change the hanju-only mode after startup, so the hot tab's visibility
        // is computed again here.
        mHotRL.setVisibility(VipUtils.isHanjuOnlyMode() ||
        YoungModeHelper.isYoungMode() ? View.GONE : View.VISIBLE);
    }

    private void showUpdateDialog(final ApkUpdateResult result){
        // 不弹窗，忽略此功能
    }

    /**
     * Holds an update result between the event and the next resume that gets past the 60-second
     * throttle. A resume inside that window leaves it in place.
     */
    private ApkUpdateResult backUpdateResult;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs video handling first. Otherwise two presses less than 2000 ms apart exit: for
        // example, presses at t and t+1500 call ActivityStackHelper.onExit and move the task to
        // the background, while t+2500 shows the toast again and restarts the window. The >0 test
        // rejects a negative gap if the clock moved back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (VideoTracker.handleBackPressed2(this)
                    || VideoBackHandler.handleBackPressed(this)) {
                return true;
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - mBackClickFirstTime > 0
                    && currentTime - mBackClickFirstTime < 2000){
                ActivityStackHelper.onExit();
                moveTaskToBack(true);
            } else {
                ToastHelper.INSTANCE.show(R.string.click_again_to_exit);
                mBackClickFirstTime = System.currentTimeMillis();
            }
            return true;
        } else if (VideoBackHandler.handleKeyDown(this, keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up reaches VideoBackHandler before the default handling runs.
        VideoBackHandler.handleKeyUp(this);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("index");
        switch (mCurrentItem) {
            case ITEM_RECOMMEND:
                data.setPageType("index");
                break;
            case ITEM_MINE:
                data.setPageType("fav");
                break;
            default:
                break;
        }
        ScreenshotReportData reportData = new ScreenshotReportData();
        if (mCurrentItem == ITEM_RECOMMEND && mRecommendFragment != null
                && TextUtils.equals(mRecommendFragment.getCurrentTabType(), "hanju")) {
            reportData.setSns(mRecommendFragment.getVisibleSeriesNameList());
        }
        data.setSnsData(ScreenshotDataBuilder.build(reportData));
        return data;
    }

    private void setViewModelObserver() {
        // A successful response that carries an Intent goes to SeriesNavigator.navigate with this
        // activity's login scope, dialog center and view model. An error with a non-empty message
        // is shown as a toast, and any other response is ignored.
        mJumpViewModel.getJumpIntent().observe(this, new Observer<ApiResponse<Intent>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<Intent> intentApiResponse) {
                if (intentApiResponse != null && intentApiResponse.data != null
                        && intentApiResponse.status == LoadStatus.SUCCESS) {
                    SeriesNavigator.navigate(HanjuHomeActivity.this, mLoginScopeCoroutines,
                        intentApiResponse.data, mDialogFragmentCenter, mJumpViewModel,
                        "推荐首页");
                } else if (intentApiResponse != null && intentApiResponse.status == LoadStatus.ERROR
                        && !TextUtils.isEmpty(intentApiResponse.message)) {
                    ToastUtils2.show(intentApiResponse.message);
                }
            }
        });
    }

    public static boolean isActive() {
        return mIsActive;
    }

    public View getBottomLineV() {
        return mBottomLineV;
    }

    public LinearLayout getBottomTabLL() {
        return mBottomTabLL;
    }

    public void loadStarIndex() {
        // Does nothing until onCreate has created mStarViewModel.
        if (mStarViewModel != null) mStarViewModel.loadIndexWhenUpdated();
    }

    public VideoTabRedDotView getRedDotView() {
        return mRedDotView;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because the young-mode and routing helpers all read
        // getIntent(). Without it they would act on the earlier intent again.
        this.setIntent(intent);
        handleYoungModeState();
        handleOtherPageJump();
    }
}
