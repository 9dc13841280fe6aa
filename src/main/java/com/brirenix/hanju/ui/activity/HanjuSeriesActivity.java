/*
 * Runs the series detail screen: a collapsing app bar holds the play area (a preview, a full
 * series player or a short-video player) above the detail, topic, dialog and second-comment
 * containers. onCreate reads the intent into fields, builds the views and fragments, then observes
 * two view models and asks for the detail; the results come back through handleDetailResult,
 * handleSeriesOperation, handleVideoJump and handleDialogPop. Swapping players clears the other
 * player field, so at most one of the two is set. Container sizes are recomputed by
 * resetAllContainer whenever the detail, multi-window mode or play style changes. Fold-posture
 * callbacks from WindowManager feed updatePlayMode, and switching series goes through
 * updateDetailWhenChangeSeries, which resets the per-series fields, rebuilds the fragments,
 * reloads and cancels playback.
 */
package com.brirenix.hanju.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.window.DeviceState;
import androidx.window.WindowManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJAppCompatActivity;
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.common.ContextUtils;
import com.brirenix.hanju.common.DialogLifecycleHelper;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.TopicDisplayHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.SeriesPlayFragment;
import com.brirenix.hanju.media.fragment.SeriesShortVideoPlayFragment;
import com.brirenix.hanju.media.fragment.StatusBarHelper;
import com.brirenix.hanju.media.fragment.listener.VideoPlayListener;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.SeriesInfoWrapper;
import com.brirenix.hanju.model2.data.bean.SeriesOperation;
import com.brirenix.hanju.model2.data.bean.helper.SeriesIdHelper;
import com.brirenix.hanju.model2.data.parse.SvrBucket;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotDataBuilder;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.tools.other.CollapsingPlayScrollingBehavior;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs;
import com.brirenix.hanju.tv_library.app.AppInitializer;
import com.brirenix.hanju.tv_library.media.tracker.VideoFixer;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.u.WindowDecorHelper;
import com.brirenix.hanju.ui.callback.DeviceStateChangeCallback;
import com.brirenix.hanju.ui.callback.LayoutStateChangeCallback;
import com.brirenix.hanju.ui.fragments.SeriesDetailFragment;
import com.brirenix.hanju.ui.fragments.SeriesDialogFragment;
import com.brirenix.hanju.ui.fragments.SeriesTopPreviewFragment;
import com.brirenix.hanju.ui.fragments.TopicFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.danmaku.DanmakuSettings;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.s.l.DeeplinkConfig;
import com.ralmeza.common.base.display.DisplayUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;
import com.ralmeza.common.share.ShareUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.concurrent.Executor;

/**
 * Implements VideoPlayListener so the player fragments created here can report pause state and
 * play-style changes back through onVideoPause and onPlayStyleChanged.
 */
public class HanjuSeriesActivity extends BaseHJCollapsingToolbarActivity implements VideoPlayListener {
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private FrameLayout mDetailFrameLayout;
    private FrameLayout mDialogFrameLayout;
    private FrameLayout mNewTopicFrameLayout;
    private FrameLayout mSecondCommentFrameLayout;

    private TextView mSeriesText;
    /**
     * Taken from the "seriesId" extra, then the "sid" extra, then the deep-link query; later
     * replaced by the sid in the server detail and by any series switch.
     */
    private String mSid;
    private SeriesView2 mSeriesView;
    /**
     * When true, the first good detail result starts a jump lookup on its own; any manual play and
     * any series switch clear it, and while it is true a non-zero jump mode never starts another
     * activity.
     */
    private boolean mDirectPlayFlag;
    private String mRefer;
    private String mSource;
    private int mMediaBlockId;
    private String mSearchRefer;
    private String mSearchWord;
    /**
     * -1 when the extra is absent, 0 when opened from a deep link; updateDetailWhenChangeSeries
     * sets it to the chosen episode or -1.
     */
    private int mInitSeriesNo;
    /**
     * Passed to each new detail fragment; the value 2 also starts the screen with the app bar
     * collapsed.
     */
    private int mInitOpenPage;

    /**
     * Stays -1 except when a bucket operation (type 4) switches series, where it carries the
     * bucket position into loadDetail.
     */
    private int mSeriesForecastPos = -1;

    private SeriesPlayFragment mSeriesPlayFragment;
    private SeriesShortVideoPlayFragment mShortVideoPlayFragment;
    private SeriesDetailFragment mDetailFragment;
    private SeriesTopPreviewFragment mSeriesTopPreviewFragment;
    private TopicFragment mTopicFragment;
    private VideoFixer mVideoFixer;
    private DialogFragmentCenter mDialogFragmentCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    /**
     * Gates checkAndPlay, startActivity and error toasts in handleVideoJump, so jump results only
     * act once a play was asked for; it is only ever set to true here.
     */
    private boolean mManualPlayClick = false;

    private Dialog mProgressDialog;
    private boolean mDanmakuEnable = false;

    private DanmakuViewProvider mDanmakuProvider;

    private HanjuSeriesViewModel mSeriesViewModel;
    private VideoJumpViewModel mJumpViewModel;

    /**
     * Last state from onAppbarChange; resetAllContainer reads it so a collapsed bar stays
     * collapsed when containers are resized.
     */
    private CollapsingToolbarLayoutState mState = CollapsingToolbarLayoutState.EXPANDED;

    /**
     * Set by a type 2 operation; the series switch it asks for runs later in
     * handleFullScreenRecommendSeriesClick, which clears it.
     */
    private boolean mFullScreenRecommendSeriesClick = false;
    private boolean mShowTopic = false;
    /**
     * Marks that the next detail result answers a retry, so a failed retry shows no toast;
     * handleDetailResult clears it on every result.
     */
    private boolean mRetryRequest = false;
    private Bundle mDialogBundle = null;

    private WindowManager mWindowManager;
    private DeviceStateChangeCallback mDeviceCallback;
    private LayoutStateChangeCallback mLayoutCallback;
    private Handler mHandler;
    private Executor mExecutor;

    /**
     * Keeps the series_detail_show event to one per series: set when sent from the intent or from
     * the first detail, cleared on series switch.
     */
    private boolean mHasPostSeriesDetailShow;

    /**
     * Width seen at the last configuration change; onConfigurationChanged compares it to spot a
     * width change.
     */
    private int mScreenWidth;

    /**
     * Posture from the device callback and fold orientation from the layout callback;
     * updatePlayMode combines them, and the fold flag stays false until the layout callback
     * reports.
     */
    private boolean mIsHalfOpen;
    private boolean mIsHorizontalFold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The feature request and window decor must come before any content is set, so they run
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowDecorHelper.applyDecor(this, getWindow().getDecorView());
        StatusBarHelper.resetStatusBar(getWindow());
        // Recorded before super.onCreate so onConfigurationChanged has a baseline to compare
        // against.
        mScreenWidth = DisplayUtils.getScreenWidth();
        super.onCreate(savedInstanceState);
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        //禁止横竖屏切换
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_hanju_series);

        setCollapsingAttribute();
        initIntentParams();
        // With no sid the activity is closed at once, before the window, view and view-model
        // fields are set.
        if (TextUtils.isEmpty(mSid)) {
            ToastUtils2.show("无效的剧集");
            finish();
            return;
        }
        initViews();
        initFragment();
        initViewModel();
        // Page 2 opens with the play area collapsed so the detail content fills the screen.
        if (mInitOpenPage == 2) {
            mAppBarLayout.setExpanded(false);
        }

        mLoginScopeCoroutines = new LoginScopeCoroutines(this);

        // Runs last and only for a valid sid; every method that touches the window-manager fields
        // null-checks them, because the early finish leaves them unset.
        initWindowManager();
    }

    /**
     * The Handler is made on the thread running onCreate, so the executor posts every posture and
     * layout callback to the main thread. Each callback updates only its own half of the play mode
     * and reuses the stored value for the other half. The layout callback is registered in
     * onAttachedToWindow, not here. The initial half-open flag is read from the current posture so
     * it is right before any callback fires.
     */
    private void initWindowManager() {
        mWindowManager = new WindowManager(this, null);
        mHandler = new Handler();
        mExecutor = runnable -> {
            mHandler.post(runnable);
        };
        mDeviceCallback = new DeviceStateChangeCallback();
        mDeviceCallback.setStateChangeListener(isHalfOpen -> updatePlayMode(isHalfOpen, mIsHorizontalFold));
        mLayoutCallback = new LayoutStateChangeCallback(this);
        mLayoutCallback.setLayoutChangeListener(isHorizontalFold -> updatePlayMode(mIsHalfOpen, isHorizontalFold));
        mWindowManager.registerDeviceStateChangeCallback(mExecutor, mDeviceCallback);

        mIsHalfOpen = mWindowManager.getDeviceState().getPosture() == DeviceState.POSTURE_HALF_OPENED;
    }

    /**
     * Resource ids the base collapsing-toolbar activity uses to find its coordinator, app bar,
     * toolbar and immersive layout.
     */
    @Override
    protected int getCoordinatorLayoutId() {
        return R.id.coordinator_layout;
    }

    @Override
    protected int getAppbarResId() {
        return R.id.appbar_layout;
    }

    @Override
    protected int getToolbarResId() {
        return R.id.toolbar;
    }

    @Override
    protected int getImmerseLayoutResId() {
        return R.id.vertical_top_toolbar_rlayout;
    }

    /**
     * The layout callback is registered only while the window is attached and is removed in
     * onDetachedFromWindow; the null checks cover an activity that finished in onCreate.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mWindowManager != null && mExecutor != null && mLayoutCallback != null) {
            mWindowManager.registerLayoutChangeCallback(mExecutor, mLayoutCallback);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWindowManager != null && mLayoutCallback != null) {
            mWindowManager.unregisterLayoutChangeCallback(mLayoutCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DialogLifecycleHelper.bind(mDialogFragmentCenter, this);
    }

    /**
     * Sizes the app bar to the full screen width at 16:9; for example a width of 1080 gives 1080 *
     * 9 / 16 = 607.5, stored as 607.
     */
    private void adjustAppbarLayoutWithRate() {
        ViewGroup.LayoutParams appBarParams = mAppBarLayout.getLayoutParams();
        appBarParams.width = DisplayUtils.getScreenWidth();
        appBarParams.height = (int) (appBarParams.width * 9f / 16f);
        mAppBarLayout.setLayoutParams(appBarParams);
    }

    /**
     * Changes only the top margin: 0 puts the app bar at the top edge, while the status bar height
     * moves it below the status bar.
     */
    private void appBarMarginStatusBar(int hei) {
        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        appBarParams.topMargin = hei;
        mAppBarLayout.setLayoutParams(appBarParams);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Only on leaving multi-window in portrait with screen mode 0 is the app bar resized to
        // the window; tablets then stop, and every other device clears the margin and re-lays out
        // all containers.
        if (!isInMultiWindowMode && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                && ContextUtils.deviceMode.getScreenMode(this) == 0) {
            ImageSizer.adjustToWindow(mAppBarLayout, this);
        }
        if (ContextUtils.deviceMode.isTablet()) {
            return;
        }
        appBarMarginStatusBar(0);
        resetAllContainer();
    }

    /**
     * The toolbar is shown only when fully collapsed, where the status bar takes default_bg unless
     * a pad is in screen mode 1; in every other state the toolbar is hidden and the status bar
     * takes the mask color. Player orientation detection and detail pull-to-refresh are on only
     * while fully expanded, and the intermediate state asks the players to show the status bar.
     */
    @Override
    protected void onAppbarChange(CollapsingToolbarLayoutState state) {
        mState = state;
        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
            //appbar折叠
            findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            if (!ContextUtils.deviceMode.isPad(this)
                    || ContextUtils.deviceMode.getScreenMode(this) != 1) {
                StatusBarHelper.setStatusBarColor(getWindow(), R.color.default_bg);
            }
        } else {
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            StatusBarHelper.setStatusBarColor(getWindow(), R.color.immersive_mask_color);
        }

        if (mShortVideoPlayFragment != null) {
            mShortVideoPlayFragment.enableOrientationDetector(
                    state == CollapsingToolbarLayoutState.EXPANDED);
        }
        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.enableOrientationDetector(
                    state == CollapsingToolbarLayoutState.EXPANDED);
        }
        if (mDetailFragment != null) {
            mDetailFragment.setMCanRefresh(state == CollapsingToolbarLayoutState.EXPANDED);
        }

        if (state == CollapsingToolbarLayoutState.INTERMEDIATE) {
            showStatusBar();
        }
    }

    /**
     * Each player is checked on its own because either field may be null.
     */
    private void showStatusBar() {
        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.showStatusBarWhenAppBarCollapsed();
        }
        if (mShortVideoPlayFragment != null) {
            mShortVideoPlayFragment.showStatusBarWhenAppBarCollapsed();
        }
    }

    private void initViews() {
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator_layout);
        StatusBarHelper.adjustCoordinator(coordinatorLayout);

        mAppBarLayout = findViewById(R.id.appbar_layout);
        mDetailFrameLayout = findViewById(R.id.fragment_container);
        mNewTopicFrameLayout = findViewById(R.id.topic_container);
        mDialogFrameLayout = findViewById(R.id.fl_dialog);
        mSecondCommentFrameLayout = findViewById(R.id.fl_comment_list);
        // Fold screens size the app bar to the window with no top margin; other devices use a 16:9
        // box of the screen width.
        if (ScreenUtils.isFoldScreen(this)) {
            appBarMarginStatusBar(0);
            ImageSizer.adjustToWindow(mAppBarLayout, this);
        } else {
            adjustAppbarLayoutWithRate();
        }

        mCollapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        mSeriesText = findViewById(R.id.series_text);

        // Expands the play area and resumes whichever player exists; with no player it asks for a
        // jump target as a manual play, which ends in handleVideoJump.
        findViewById(R.id.series_back_iv).setOnClickListener(view -> {
            mAppBarLayout.setExpanded(true, true);
            if (mSeriesPlayFragment != null){
                mSeriesPlayFragment.continuePlay();
            }
            else if(mShortVideoPlayFragment != null) {
                mShortVideoPlayFragment.continuePlay();
            }
            else {
                mJumpViewModel.loadJumpTarget(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId,false);
                mManualPlayClick = true;
                mDirectPlayFlag = false;
            }


        });

        // Finishes only when no child fragment took the back press.
        findViewById(R.id.iv_back_icon).setOnClickListener(view -> {
            if (!backPressed()) {
                return;
            }
            finish();
        });

        // Two danmaku views are registered by view id, one for full screen and one for portrait;
        // each player fragment gets this provider to reach them.
        mDanmakuProvider = new DanmakuViewProvider(this);
        HJDanmakuView hjDanmakuView = new HJDanmakuView(this);
        hjDanmakuView.loadDanmaku("full_screen");
        mDanmakuProvider.registerView(R.id.full_screen_danmaku_view, hjDanmakuView);
        HJDanmakuView hjVertical = new HJDanmakuView(this);
        hjVertical.loadDanmaku("portrait_screen");
        mDanmakuProvider.registerView(R.id.vertical_danmaku_view, hjVertical);

        mProgressDialog = new LoadingDialogs.LoadingDialogBuilder(this).build();
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Collapsing starts enabled; starting playback turns it off and pausing turns it back on.
        enableAppBarCollapsing(true);

        // Defaults to on when the preference is unset; the value is also handed to every player
        // through its "danmakuEnable" argument, and onDestroy calls update(true, false).
        mDanmakuEnable = PrefsUtils.getBoolean("hanju_new_series_danmaku_enable", true);
        DanmakuSettings.instance.update(mDanmakuEnable, true);
    }

    private void initViewModel() {
        // Both view models come from the activity's own ViewModelStore, the same store onDestroy
        // may clear.
        mSeriesViewModel = new ViewModelProvider(this).get(HanjuSeriesViewModel.class);
        mJumpViewModel = new ViewModelProvider(this).get(VideoJumpViewModel.class);
        // Observers are registered before loadDetail so the first result reaches
        // handleDetailResult.
        mSeriesViewModel.getSeriesInfoLiveData().observe(this, this::handleDetailResult);
        mSeriesViewModel.getSeriesOperationLiveData().observe(this, this::handleSeriesOperation);
        mSeriesViewModel.getSeriesDialog().observe(this, this::handleDialogPop);
        mSeriesViewModel.getSeriesDialogBundle().observe(this, bundle -> mDialogBundle = bundle);
        mJumpViewModel.getJumpIntent().observe(this, this::handleVideoJump);
        mSeriesViewModel.loadDetail(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord), mInitSeriesNo, mSeriesForecastPos);
    }

    /** The detail pages; their retry asks for the series detail again. */
    private SeriesDetailFragment newDetailFragment() {
        SeriesDetailFragment fragment = SeriesDetailFragment.Companion.newInstance(mInitOpenPage);
        fragment.setSeriesCallback(new SeriesDetailFragment.DetailBehaviourCallback() {
            @Override
            public void onRetry() {
                // The retry repeats the current request, using whatever sid, referrer and
                // positions the activity holds at that moment.
                mSeriesViewModel.loadDetail(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord), mInitSeriesNo, mSeriesForecastPos);
                // Tells handleDetailResult not to toast if this retry fails too.
                mRetryRequest = true;
            }
        });
        return fragment;
    }

    /**
     * The preview fragment fills the play container until a player replaces it; the topic fragment
     * is added and the detail fragment replaces any existing content. The commits may run after
     * these calls return, so the setters called here act on fragments not yet attached.
     */
    private void initFragment() {
        mVideoFixer = new VideoFixer(this);
        mDetailFragment = newDetailFragment();

        mSeriesTopPreviewFragment = new SeriesTopPreviewFragment();
        // onPlay follows the same manual-play path as the back-to-play button; onBackPressed
        // follows the back icon's rule.
        mSeriesTopPreviewFragment.setPlayListener(new SeriesTopPreviewFragment.PlayListener() {
            @Override
            public void onPlay() {
                mJumpViewModel.loadJumpTarget(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId,false);
                mManualPlayClick = true;
                mDirectPlayFlag = false;
            }

            @Override
            public void onPlayerClosed() {
                // After the player closes, the status bar and every container size are restored.
                StatusBarHelper.resetStatusBar(getWindow());
                resetAllContainer();
            }

            @Override
            public void onBackPressed() {
                if (!backPressed()) {
                    return;
                }
                finish();
            }
        });

        // Built for one sid, so a series switch builds a new topic fragment instead of reusing
        // this one.
        mTopicFragment = TopicFragment.newInstance(mSid, "hanju_new_series", "剧集详情");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.topic_container, mTopicFragment)
                .commitAllowingStateLoss();
        mTopicFragment.setCanRefresh(true);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_play_container, mSeriesTopPreviewFragment).commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, mDetailFragment)
                .commitAllowingStateLoss();
    }

    private void initIntentParams() {
        Intent intent = getIntent();
        mSid = intent.getStringExtra("seriesId");
        if (TextUtils.isEmpty(mSid)) {
            mSid = intent.getStringExtra("sid");
        }
        // Defaults keep these fields non-empty when the extras are missing: refer becomes
        // "others", source a fixed label, and the media block id -1.
        mRefer = intent.getStringExtra("refer");
        if (TextUtils.isEmpty(mRefer)) {
            mRefer = "others";
        }
        mSource = intent.getStringExtra("source");
        if (TextUtils.isEmpty(mSource)) {
            mSource = "其它";
        }
        mMediaBlockId = intent.getIntExtra("media_block_id", -1);
        // Only with no sid in the extras is the deep link read; the search, episode, page and
        // direct-play extras and the open-count event belong to the extras path alone.
        if (TextUtils.isEmpty(mSid)) {
            //从外链打开
            Uri uri = getIntent().getData();
            // Only a URI whose scheme matches DeeplinkConfig's deep-link URI supplies the sid; any
            // other link leaves it empty, so onCreate shows the invalid-series toast and finishes.
            if (uri != null && DeeplinkConfig.deeplinkUri.getScheme().equals(uri.getScheme())) {
                mSid = uri.getQueryParameter("sid");
                // Replaces the default referrer, and getQueryParameter returns null when the link
                // carries no refer parameter.
                mRefer = uri.getQueryParameter("refer");
            }
        } else {
            mSearchRefer = intent.getStringExtra("search_refer");
            mSearchWord = intent.getStringExtra("search_word");
            mInitSeriesNo = intent.getIntExtra("seriesNo", -1);
            mInitOpenPage = intent.getIntExtra("page", 0);
            // 默认进来播放
            mDirectPlayFlag = intent.getBooleanExtra("directPlay", false);
            EventTracker.track(this, "series_detail_open_count", mSource);
            String seriesName = intent.getStringExtra("series_name");
            // With a name in the intent the show event goes out at once; otherwise
            // handleDetailResult sends it with the name from the server.
            if (!TextUtils.isEmpty(seriesName)) {
                postSensorSeriesDetailShowEvent(seriesName);
                mHasPostSeriesDetailShow = true;
            }
        }
    }

    private void postSensorSeriesDetailShowEvent(String seriesName) {
        EventBuilder eventBuilder = EventBuilder.create("series_detail_show");
        eventBuilder.put("source", mSource);
        eventBuilder.put("sid", mSid);
        eventBuilder.put("series_name", seriesName);
        // Non-positive ids are sent as an empty string; for example -1 gives "", while 12 gives
        // "12".
        eventBuilder.put("media_block_id", mMediaBlockId > 0 ? String.valueOf(mMediaBlockId) : "");

        eventBuilder.send();
    }

    /**
     * Scroll, exit-until-collapsed and snap let the play area scroll away down to the toolbar and
     * settle fully open or fully collapsed; flags of 0 pin it in place.
     */
    private void enableAppBarCollapsing(boolean enable) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
        if (enable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            params.setScrollFlags(0);
        }
        mCollapsingToolbarLayout.setLayoutParams(params);
    }

    private void handleDetailResult(SeriesInfoWrapper wrapper) {
        // The retry flag is read and cleared before anything else, so it covers exactly one
        // result, including a null one.
        boolean isRetrying = mRetryRequest;
        mRetryRequest = false;

        // Null is what updateDetailWhenChangeSeries posts to hide the old series, so it is
        // ignored.
        if (wrapper == null) {
            return;
        }

        // A missing detail or a non-zero code counts as a failure, and a failure is toasted unless
        // it answers a retry.
        if (wrapper.getDetail() == null || wrapper.getDetail().getCode() != 0) {
            if (!isRetrying) {
                showErrorToast();
            }
            return;
        }

        // The rest works on a copy of the posted wrapper.
        SeriesInfoWrapper info = wrapper.copy();
        SeriesDetail body = info.getDetail();
        if (body != null) {
            // Results whose type is not 1 are dropped here, after the success check.
            if (info.getResultType() != 1) {
                return;
            }
            mSeriesView = body.getSeriesView();
            // The server's sid replaces the requested one, so later jumps, topics and screenshots
            // use it.
            if (mSeriesView != null && mSeriesView.getSid() != null) {
                mSid = mSeriesView.getSid();
            }

            if (mSeriesPlayFragment != null && mSeriesPlayFragment.getVideoBridge() != null){
                mSeriesPlayFragment.getVideoBridge().setSeriesView(mSeriesView);
            }

            // The topic panel is shown only when the detail's forum value is 1 and the sid is not
            // on AppInitializer's block list; resetAllContainer reads the result.
            mShowTopic = body.getForum() == 1 && !AppInitializer.isBlockedSid(mSid);
            TopicDisplayHelper.instance.setShowTopic(mShowTopic);

            // Fold screens keep the layout set by initViews and onConfigurationChanged.
            if (!ScreenUtils.isFoldScreen(this)) {
                resetAllContainer();
            }

            if (mSeriesView != null && mSeriesTopPreviewFragment != null) {
                String thumbUrl = ImageUrlHelper.instance.getSizedUrl(mSeriesView.getImage(), 2);
                mSeriesTopPreviewFragment.setSeriesThumbIV(thumbUrl);
                mSeriesText.setText(mSeriesView.getName());
                // Direct play asks for the intent's episode and passes true as the last argument;
                // the flag stays set, so a non-zero jump mode will not start another activity.
                if (mDirectPlayFlag) {
                    mManualPlayClick = true;
                    mJumpViewModel.loadJumpTarget(mSid, mInitSeriesNo,
                            new DetailRequest(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId,true);
                }
            }
            // Sends the show event here only if the intent did not already carry a series name.
            if (!mHasPostSeriesDetailShow && mSeriesView != null) {
                postSensorSeriesDetailShowEvent(mSeriesView.getName());
                mHasPostSeriesDetailShow = true;
            }
        }
    }

    private void playShortVideo(int playType, HotVideoItem shortVideo) {
        // Type 5 is tracked as "tidbit", and types 2 and 3, the only other types sent here, as
        // "forecast".
        if (playType == 5) {
            EventTracker.track(this, "series_top_play_short_video_play_4800", "tidbit");
        } else {
            EventTracker.track(this, "series_top_play_short_video_play_4800", "forecast");
        }
        // The new player becomes the detail fragment's danmaku listener, is attached through the
        // existing VideoFixer, and the series player field is cleared so only one player is
        // tracked.
        mShortVideoPlayFragment = new SeriesShortVideoPlayFragment();
        mShortVideoPlayFragment.setDanmakuViewProvider(mDanmakuProvider);
        mShortVideoPlayFragment.setVideoPlayListener(this);
        mDetailFragment.setMOperateDanmakuListener(mShortVideoPlayFragment);
        Bundle b = new Bundle();
        b.putSerializable("shortVideo", shortVideo);
        b.putString("from", "series_detail_top");
        b.putBoolean("skipRefresh", true);
        b.putString("ctrl_style", "series");
        b.putBoolean("danmakuEnable", mDanmakuEnable);
        mShortVideoPlayFragment.setArguments(b);
        mVideoFixer.attachFragment(R.id.fl_play_container, mShortVideoPlayFragment);
        mSeriesPlayFragment = null;
    }

    /**
     * 处理 播放器
     */
    private void handlePlayChange(int playType, Object data) {
        // Every play type first expands the play area and pins it, even a type whose data turns
        // out null.
        mAppBarLayout.setExpanded(true, true);
        enableAppBarCollapsing(false);

        // Type 1 plays an episode of the current series through the jump lookup, using -1 as the
        // episode when no item is given.
        if (playType == 1) {
            mManualPlayClick = true;
            mDirectPlayFlag = false;
            PlayItem playItem = (PlayItem) data;
            mJumpViewModel.loadJumpTarget(
                    mSid,
                    playItem != null ? playItem.getSeriesNo() : -1,
                    new DetailRequest(mRefer, mSearchRefer, mSearchWord),
                    mSource,
                    mMediaBlockId,
                    false
            );
            return;
        }
        if (playType == 2 || playType == 3 || playType == 5) {
            playShortVideo(playType, (HotVideoItem) data);
            return;
        }
        // Type 4 plays a segment by its gvid; unlike the short-video path it passes no
        // "shortVideo" or "skipRefresh" arguments.
        if (playType == 4) {
            SvrQxkSegment segment = (SvrQxkSegment) data;
            if (segment == null) {
                return;
            }
            mShortVideoPlayFragment = new SeriesShortVideoPlayFragment();
            mShortVideoPlayFragment.setDanmakuViewProvider(mDanmakuProvider);
            mShortVideoPlayFragment.setVideoPlayListener(this);
            mDetailFragment.setMOperateDanmakuListener(mShortVideoPlayFragment);
            Bundle b = new Bundle();
            b.putString("gvid", segment.getGvid());
            b.putString("from", "series_detail_top");
            b.putString("ctrl_style", "series");
            b.putBoolean("danmakuEnable", mDanmakuEnable);
            mShortVideoPlayFragment.setArguments(b);
            mVideoFixer.attachFragment(R.id.fl_play_container, mShortVideoPlayFragment);
            mSeriesPlayFragment = null;
        }

    }

    /**
     * 处理 剧集操作
     */
    private void handleSeriesOperation(SeriesOperation operation) {
        // Null is what a series switch posts to clear old operations.
        if (operation == null) {
            return;
        }
        operation = operation.copy();
        switch (operation.getType()) {
            // Type 1 switches to a recommended series without starting playback.
            case 1:
                //剧集推荐
                updateDetailWhenChangeSeries(((SeriesView2) operation.getData()).getSid(), -1, -1, "recommend_movie");
                break;
            // Type 2 only lets a child consume a back step; the series switch waits for
            // handleFullScreenRecommendSeriesClick, which reads this same operation back from the
            // live data.
            case 2:
                //剧集推荐
                mFullScreenRecommendSeriesClick = true;
                backPressed();
                break;
            case 3:
                //预告片项的播放
                mSource = "剧集详情_关联选集";
                PlayItem playItem = (PlayItem) operation.getData();
                // The switch runs before handlePlayChange because the switch ends in cancelPlay,
                // which would remove a player started before it.
                updateDetailWhenChangeSeries(playItem.getSid(), playItem.getSeriesNo(), -1,
                        "detail");

                handlePlayChange(operation.getPlayType(), playItem);

                EventTracker.track(this, "series_detail_open_count", mSource);

                break;
            case 4:
                mSource = "剧集详情_关联选集";
                int bucketPos = operation.getSeriesPos();
                // The bucket comes from the view model's current selection; with none selected
                // nothing happens.
                SvrBucket bucket = mSeriesViewModel.getSelectBucket();
                if (bucket != null) {
                    updateDetailWhenChangeSeries(bucket.getSid(), -1, bucketPos, "detail");
                    handlePlayChange(operation.getPlayType(), operation.getData());
                }
                break;
            // Types 5 and 6 stay on the current series and move the detail's play position; only
            // type 5 also starts playback.
            case 5:
                mSeriesViewModel.notifyDetailChangePlayPos(operation.getPlayType(), operation.getSeriesPos());
                handlePlayChange(operation.getPlayType(), operation.getData());
                break;
            case 6:
                mSeriesViewModel.notifyDetailChangePlayPos(operation.getPlayType(), operation.getSeriesPos());
                break;
            default:
                break;
        }
    }

    /**
     * 处理 视频跳转
     */
    private void handleVideoJump(ApiResponse<Intent> response) {
        if (response == null) {
            return;
        }
        if (response.status == LoadStatus.SUCCESS && response.data != null) {
            // Mode 0 plays inside this screen; any other mode is a separate activity to start.
            int modeVal = response.data.getIntExtra("mode", 0);
            if (modeVal == 0) {
                int mflag = response.data.getIntExtra("mflag", 0);
                // A positive mflag hands the intent to SeriesNavigator for its checks, but only
                // after a play request, and leaves the play area collapsible with no player
                // created.
                if (mflag > 0) {
                    if (mManualPlayClick) {
                        SeriesNavigator.checkAndPlay(this, mLoginScopeCoroutines, response.data, mDialogFragmentCenter, mJumpViewModel, "剧集详情");
                    }
                    enableAppBarCollapsing(true);
                    return;
                }

                // The first in-page play builds the series player with the current series fields,
                // defaulting to episode 1, attaches it through a new VideoFixer and clears the
                // short-video player; later jumps only change the episode of the existing player.
                if (mSeriesPlayFragment == null) {
                    enableAppBarCollapsing(false);
                    mSeriesPlayFragment = new SeriesPlayFragment();
                    mSeriesPlayFragment.setDanmakuViewProvider(mDanmakuProvider);
                    mSeriesPlayFragment.setVideoPlayListener(this);
                    mDetailFragment.setMOperateDanmakuListener(mSeriesPlayFragment);
                    Bundle b = new Bundle();
                    b.putString("sid", mSid);
                    b.putInt("pos", response.data.getIntExtra("seriesNo", 1));
                    b.putString("refer", mRefer);
                    b.putString("source", mSource);
                    b.putInt("media_block_id", mMediaBlockId);
                    b.putBoolean("danmakuEnable", mDanmakuEnable);
                    if (mSeriesView != null) {
                        b.putString("videoThumb",
                                ImageUrlHelper.instance.getSizedUrl(mSeriesView.getImage(), 2));
                    }
                    mSeriesPlayFragment.setArguments(b);
                    mVideoFixer = new VideoFixer(this);
                    mVideoFixer.attachFragment(R.id.fl_play_container, mSeriesPlayFragment);
                    mShortVideoPlayFragment = null;
                } else {
                    mSeriesPlayFragment.changeBySeriesNo(response.data.getIntExtra("seriesNo", 1));
                }
            } else {
                // A direct play never launches another activity, so opening a detail with
                // directPlay set cannot leave the screen on its own.
                if (mManualPlayClick && !mDirectPlayFlag) {
                    startActivity(response.data);
                }
            }
        }

        //判断是否需要显示错误
        if (response.status == LoadStatus.ERROR) {
            final String errorText = response.message;
            if (!TextUtils.isEmpty(errorText) && mManualPlayClick) {
                ToastUtils2.show(response.message);
            }
        }
    }

    /**
     * 处理Dialog显示
     */
    private void handleDialogPop(SeriesDialogFragment dialogFragment) {
        // Each dialog replaces the one already in the dialog container, sliding in from the
        // bottom.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        R.anim.ltop_fragment_show_bottom_enter_anim,
                        R.anim.ltop_fragment_show_bottom_exit_anim)
                .replace(R.id.fl_dialog, dialogFragment)
                .commitAllowingStateLoss();
        dialogFragment.setIsShow(true);
        // The view model keeps the last shown dialog so it can be reached after this call returns.
        mSeriesViewModel.setLastSeriesDialog(dialogFragment);
    }

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData screenShotData = new ScreenShotData("HanjuSeriesActivity");
        // Series fields are filled only when both a sid and a loaded series view exist.
        if (!TextUtils.isEmpty(mSid) && mSeriesView != null) {
            //sid绑定
            screenShotData.setSid(mSid);
            //seriesName 绑定
            screenShotData.setSeriesName(mSeriesView.getName());
            //seriesId 绑定
            screenShotData.setSeriesId(SeriesIdHelper.toIntId(mSid));

            //isFavourite 绑定
            boolean isFavorite = MyApplication.getRoomDatabase()
                    .getFavoriteSeriesDao().findBySid(mSid) != null;
            // The favorite flag is a Room lookup run on the calling thread: 1 when a favorite row
            // exists, otherwise 0.
            screenShotData.setFavorite(isFavorite ? 1 : 0);
        }
        //偏移量的获取
        VideoBridge videoBridge = null;
        // Only the full series player supplies a play position and danmaku data; with the
        // short-video player or the preview, both are left out and carp is 0.
        if (mSeriesPlayFragment != null) {
            videoBridge = mSeriesPlayFragment.getVideoBridge();
        }
        if (videoBridge != null) {
            // Milliseconds are truncated to whole seconds; for example 125400 ms gives 125.
            long positionSec = videoBridge.getPositionMs() / 1000;
            screenShotData.setPlayPosition(positionSec);
        }
        // reportData 绑定
        ScreenshotReportData reportData = new ScreenshotReportData();
        SvrSeriesProgram program = mSeriesViewModel.getSeriesProgram().getValue();
        if (program != null) {
            // Live is 1 only when the program list is non-empty, 0 when it is empty or null, and
            // unset when no program is loaded.
            reportData.setLive(program.getPrograms() != null && !program.getPrograms().isEmpty() ? 1 : 0);
        }

        SeriesInfoWrapper seriesInfoWrapperInfo = mSeriesViewModel.getSeriesInfoLiveData().getValue();
        if (seriesInfoWrapperInfo != null && seriesInfoWrapperInfo.getDetail() != null) {
            SeriesDetail seriesDetail = seriesInfoWrapperInfo.getDetail();
            reportData.setForum(seriesDetail.getForum());
        }

        int carpCount = videoBridge != null ? videoBridge.getCarpCount() : 0;
        reportData.setCarp(carpCount);
        if (videoBridge != null) {
            reportData.setDanmu(ScreenshotDataBuilder.countDanmu(videoBridge.getDanmakuData()));
        }
        String report = ScreenshotDataBuilder.buildReport(reportData);
        screenShotData.setReportData(report);
        // True when no detail fragment exists or its forum tab is not the current one.
        boolean notInForumTab = mDetailFragment == null || !mDetailFragment.isCurrentForumTab();
        screenShotData.setNotInForumTab(notInForumTab);

        return screenShotData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to ShareUtils so share flows started from this screen can complete.
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The system back only runs when no child fragment consumed it.
        if (!backPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 返回 true 表示子页面未处理返回键，可以继续退出
     */
    public boolean backPressed() {
        // Children are asked in order (detail, topic, then the player through VideoFixer) and the
        // first that handles the press stops the chain.
        if (mDetailFragment != null && mDetailFragment.handleBackPressed()) {
            return false;
        }
        if (mTopicFragment != null && mTopicFragment.handleBackPressed()) {
            return false;
        }

        if (mVideoFixer != null && mVideoFixer.handleBackPressed()) {
            return false;
        }
        return true;
    }

    @Override
    public void onVideoPause(boolean isPause) {
        // The play area can collapse only while playback is paused.
        enableAppBarCollapsing(isPause);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The layout callback is already removed in onDetachedFromWindow, so only the device
        // callback is removed here.
        DanmakuSettings.instance.update(true, false);
        if (mWindowManager != null && mDeviceCallback != null) {
            mWindowManager.unregisterDeviceStateChangeCallback(mDeviceCallback);
        }
        try {
            ViewModelStore store = getViewModelStore();
            // The store is cleared only when the config helper asks for it, and the flag is reset
            // at once so the clear happens for one activity only; any exception is swallowed so
            // destroy still completes.
            if (AppSettings.configHelper.shouldClearViewModel()) {
                store.clear();
                //恢复配置
                AppSettings.configHelper.setShouldClearViewModel(false);
            }
        } catch (Exception e) {
            // 清理失败时忽略
        }
    }

    /**
     * Removes the player, restores collapsing and the preview, and clears both player fields so
     * the next in-page jump builds a new series player.
     */
    public void cancelPlay() {
        if (mVideoFixer != null) {
            mVideoFixer.removeFragment();
        }
        enableAppBarCollapsing(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_play_container, mSeriesTopPreviewFragment).commitAllowingStateLoss();
        mSeriesPlayFragment = null;
        mShortVideoPlayFragment = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fold screens hide the topic panel and give the detail container the full window; other
        // phones redo the 16:9 app bar only when the width changed while in portrait.
        if (ScreenUtils.isFoldScreen(this)) {
            appBarMarginStatusBar(0);
            mNewTopicFrameLayout.setVisibility(View.GONE);
            ImageSizer.adjustToWindow(mAppBarLayout, this);
            ViewGroup.LayoutParams params = mDetailFrameLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDetailFrameLayout.setLayoutParams(params);
        } else if (!ContextUtils.deviceMode.isPad(this)
                && DisplayUtils.getScreenWidth() != mScreenWidth
                && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adjustAppbarLayoutWithRate();
        }
        // Updated on every change, so the next comparison uses the latest width.
        mScreenWidth = DisplayUtils.getScreenWidth();
        boolean inActivityPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Returning to portrait is one of the two points where a pending recommended-series switch
        // runs.
        if (inActivityPortrait) {
            handleFullScreenRecommendSeriesClick();
        }
    }

    private void handleFullScreenRecommendSeriesClick() {
        // The flag is cleared first so the switch runs once; it uses the last operation still held
        // in the live data.
        if (mFullScreenRecommendSeriesClick) {
            mFullScreenRecommendSeriesClick = false;
            SeriesOperation operation = mSeriesViewModel.getSeriesOperationLiveData().getValue();
            if (operation != null) {
                SeriesView2 seriesView = (SeriesView2) operation.copy().getData();
                // A missing series view passes an empty sid to the switch.
                updateDetailWhenChangeSeries(seriesView != null ? seriesView.getSid() : "", -1, -1, "recommend_movie");
            }
        }
    }

    private void updateDetailWhenChangeSeries(String sid, int seriesNo, int bucketPos, String refer) {
        // ensure old live data won't be displayed during responce assigment.
        mSeriesViewModel.getDynamicVideo().postValue(null);
        mSeriesViewModel.getSeriesInfoLiveData().postValue(null);
        mSeriesViewModel.getSeriesOperationLiveData().postValue(null);
        // Expands without animation so the new series starts with the play area visible.
        mAppBarLayout.setExpanded(true, false);
        // Every per-series field goes back to its default, leaving the source as it is; the retry
        // callback and later requests then use the new sid.
        mSid = sid;
        mInitSeriesNo = seriesNo;
        mSeriesForecastPos = bucketPos;
        mDirectPlayFlag = false;
        mRefer = refer;
        mSearchRefer = "";
        mSearchWord = "";
        mMediaBlockId = -1;
        mHasPostSeriesDetailShow = false;
        mInitOpenPage = 0;
        if (mSeriesTopPreviewFragment != null) {
            mSeriesTopPreviewFragment.setSeriesThumbIV(null);
        }
        // New detail and topic fragments are needed because both are built with the sid and open
        // page.
        mDetailFragment = newDetailFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, mDetailFragment)
                .commitAllowingStateLoss();

        mTopicFragment = TopicFragment.newInstance(mSid, "hanju_new_series", "剧集详情");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.topic_container, mTopicFragment)
                .commitAllowingStateLoss();
        mTopicFragment.setCanRefresh(true);

        mSeriesViewModel.loadDetail(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord), mInitSeriesNo, mSeriesForecastPos);
        // Runs after loadDetail so the play area returns to the preview for the new series.
        cancelPlay();
    }

    public CollapsingToolbarLayoutState getState() {
        // Initially EXPANDED, then whatever onAppbarChange last reported.
        return mState;
    }

    public void setAppbarLayoutCanScroll(boolean scroll) {
        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        // The app bar's behavior is cast to CollapsingPlayScrollingBehavior; a missing behavior
        // leaves scrolling unchanged.
        CollapsingPlayScrollingBehavior behavior = (CollapsingPlayScrollingBehavior) appBarParams.getBehavior();
        if (behavior != null) {
            behavior.setCanScroll(scroll);
        }
    }

    private void showErrorToast() {
        ToastUtils2.show("没有获取到资源");
    }

    @Override
    public void onPlayStyleChanged(boolean isHalf) {
        // Half style makes the app bar fill its parent, with no margin and the topic panel hidden;
        // leaving it restores the normal layout, and in screen mode 1 runs any pending
        // recommended-series switch.
        if (isHalf) {
            appBarMarginStatusBar(0);
            mNewTopicFrameLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mAppBarLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mAppBarLayout.setLayoutParams(layoutParams);
        } else {
            resetAllContainer();
            if (ContextUtils.deviceMode.getScreenMode(this) == 1) {
                handleFullScreenRecommendSeriesClick();
            }
        }
    }

    private void resetAllContainer() {
        // Keeps a collapsed bar collapsed and expands any other state, without animation.
        mAppBarLayout.setExpanded(mState != CollapsingToolbarLayoutState.COLLAPSED, false);

        // A pad in screen mode 1 with topics shown splits the screen: the play area and detail
        // take 60% of the width at 16:9 and the topic panel takes the rest below the status bar;
        // for example a width of 2000 gives 1200 x 675 and a topic width of 800.
        if (mShowTopic && ContextUtils.deviceMode.isPad(this)
                && ContextUtils.deviceMode.getScreenMode(this) == 1) {
            appBarMarginStatusBar(BaseHJAppCompatActivity.getStatusBarHeight(this));
            // 60%  portrait ratio
            ViewGroup.LayoutParams params = mAppBarLayout.getLayoutParams();
            params.width = (int) (0.6f * ImageSizer.getWidth(this));
            params.height = (int) (9f * params.width / 16);
            mAppBarLayout.setLayoutParams(params);

            ViewGroup.LayoutParams detailParams = mDetailFrameLayout.getLayoutParams();
            detailParams.width = params.width;
            detailParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDetailFrameLayout.setLayoutParams(detailParams);

            RelativeLayout.LayoutParams topicParams = (RelativeLayout.LayoutParams) mNewTopicFrameLayout.getLayoutParams();
            topicParams.width = ImageSizer.getWidth(this) - params.width;
            topicParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            topicParams.topMargin = BaseHJAppCompatActivity.getStatusBarHeight(this);
            mNewTopicFrameLayout.setLayoutParams(topicParams);
            mNewTopicFrameLayout.setVisibility(View.VISIBLE);

            detailParams = mDialogFrameLayout.getLayoutParams();
            detailParams.width = params.width;
            detailParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            detailParams = mSecondCommentFrameLayout.getLayoutParams();
            detailParams.width = params.width;
            detailParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mSecondCommentFrameLayout.setLayoutParams(detailParams);
        } else {
            // Every other case hides the topic panel, sizes the app bar at 16:9 of the screen
            // width and lets the detail, dialog and comment containers fill the parent.
            mNewTopicFrameLayout.setVisibility(View.GONE);
            adjustAppbarLayoutWithRate();
            ViewGroup.LayoutParams detailParams = mDetailFrameLayout.getLayoutParams();
            detailParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            detailParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDetailFrameLayout.setLayoutParams(detailParams);

            detailParams = mDialogFrameLayout.getLayoutParams();
            detailParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            detailParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mDialogFrameLayout.setLayoutParams(detailParams);

            detailParams = mSecondCommentFrameLayout.getLayoutParams();
            detailParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            detailParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mSecondCommentFrameLayout.setLayoutParams(detailParams);

            appBarMarginStatusBar(0);
        }

        // On a pad in screen mode 1 the app bar sits below the status bar even without topics, and
        // on fold screens the last check always sets the margin back to 0.
        if (ContextUtils.deviceMode.isPad(this)
                && ContextUtils.deviceMode.getScreenMode(this) == 1) {
            appBarMarginStatusBar(BaseHJAppCompatActivity.getStatusBarHeight(this));
        }

        if (ScreenUtils.isFoldScreen(this)) {
            appBarMarginStatusBar(0);
        }
    }

    private void updatePlayMode(boolean isHalfOpen, boolean isHorizontalFold) {
        mIsHalfOpen = isHalfOpen;
        mIsHorizontalFold = isHorizontalFold;
        if (mSeriesPlayFragment != null) {
            // The series player switches mode only when the device is half open and folded
            // horizontally; the short-video player is not told.
            mSeriesPlayFragment.revertPlayMode(isHalfOpen && isHorizontalFold);
        }
    }
}
