/*
 * Runs a series detail screen built on a collapsing app bar. The top video container first holds a
 * preview fragment, and is later swapped for either a full-series player or a short-video player.
 * The lower container holds the series info fragment. onCreate reads the intent, builds the
 * fragments and then asks the series view model to load the detail. The detail result fills the
 * thumbnail and title, and can start a direct play. Play requests go to the jump view model. Its
 * Intent result decides whether to navigate, start another activity, or create or reuse the series
 * player. Fold-posture callbacks adjust the player mode. mSid, mManualPlayClick, mDirectPlayFlag
 * and the two player fields are shared across these paths. Assigning one player field nulls the
 * other, so at most one player is current.
 */
package com.brirenix.hanju.youngmode;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.window.DeviceState;
import androidx.window.WindowManager;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.common.ContextUtils;
import com.brirenix.hanju.common.DialogLifecycleHelper;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.fragment.SeriesPlayFragment;
import com.brirenix.hanju.media.fragment.SeriesShortVideoPlayFragment;
import com.brirenix.hanju.common.StatusBarUtils;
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
import com.brirenix.hanju.model2.data.parse.SvrSeriesProgram;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotDataBuilder;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.s.l.DeeplinkConfig;
import com.brirenix.hanju.danmaku.DanmakuSettings;
import com.brirenix.hanju.tools.other.CollapsingPlayScrollingBehavior;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.tv_library.media.tracker.VideoFixer;
import com.brirenix.hanju.ui.callback.DeviceStateChangeCallback;
import com.brirenix.hanju.ui.callback.LayoutStateChangeCallback;
import com.brirenix.hanju.ui.fragments.SeriesTopPreviewFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.LoadStatus;
import com.ralmeza.common.share.ShareUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.Executor;

public class YoungModeSeriesActivity extends BaseHJCollapsingToolbarActivity implements VideoPlayListener {

    /**
     * Supplies the detail and operation LiveData, and is read again when building screenshot data.
     */
    private HanjuSeriesViewModel mSeriesViewModel;
    /**
     * Turns a play request into an ApiResponse carrying an Intent, which handleVideoJump consumes.
     */
    private VideoJumpViewModel mJumpViewModel;

    private WindowManager mWindowManager;
    private Handler mHandler;
    private Executor mExecutor;
    private DeviceStateChangeCallback mDeviceCallback;
    /**
     * Each fold flag is written by its own callback while the other keeps its last value, so
     * updatePlayMode always combines the latest of both.
     */
    private boolean mIsHalfOpen;
    private boolean mIsHorizontalFold;
    private LayoutStateChangeCallback mLayoutCallback;

    /**
     * Taken from the intent or deep link, then replaced by the sid of the loaded series view when
     * that is present.
     */
    private String mSid;
    private String mRefer;
    private String mSource;
    private String mSearchRefer;
    private String mSearchWord;
    /**
     * -1 when the extra is absent; the show event sends an empty string for any value that is not
     * positive.
     */
    private int mMediaBlockId;

    /**
     * -1 when the extra is absent, but it stays at the int default 0 on the deep-link path,
     * because initIntentParams returns before reading it.
     */
    private int mInitSeriesNo;
    /**
     * The value 2 makes onCreate collapse the app bar at start.
     */
    private int mInitOpenPage;
    /**
     * While set, a successful detail load requests the jump target by itself, and handleVideoJump
     * will not start an activity for a non-zero mode. Any manual play press clears it.
     */
    private boolean mDirectPlayFlag;

    private VideoFixer mVideoFixer;
    private YoungModeSeriesInfoFragment mSeriesInfoFragment;
    private SeriesTopPreviewFragment mSeriesTopPreviewFragment;
    private SeriesPlayFragment mSeriesPlayFragment;
    private SeriesShortVideoPlayFragment mShortVideoPlayFragment;

    private SeriesView2 mSeriesView;
    /**
     * Gates navigation, activity starts and error toasts in handleVideoJump, so jump results only
     * surface after a user play press or a direct play.
     */
    private boolean mManualPlayClick = false;

    // 向服务端请求时的额外参数
    private int mSeriesForecastPos = -1;
    /**
     * Keeps the series_detail_show event from being sent twice when the intent already carried a
     * series name.
     */
    private boolean mHasPostSeriesDetailShow;

    private LoginScopeCoroutines mLoginScopeCoroutines;

    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    private TextView mSeriesText;
    private TextView mRetryBtnTV;

    private DialogFragmentCenter mDialogFragmentCenter;

    private LinearLayout mLoadingSkeletonLL;
    private RelativeLayout mLoadErrorRL;

    private int mScreenWidth;
    private CollapsingToolbarLayoutState mState = CollapsingToolbarLayoutState.EXPANDED;

    public BaseHJCollapsingToolbarActivity.CollapsingToolbarLayoutState getState() {
        return mState;
    }

    /**
     * Set by the retry button and read-and-cleared by handleDetailResult, so a failed retry shows
     * the error layout without a toast.
     */
    private boolean mRetryRequest = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature and status bar styling come before super.onCreate and setContentView,
        // because a window feature cannot be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.applyStatusBar(getWindow());
        // Baseline width that onConfigurationChanged compares against to detect a real width
        // change.
        mScreenWidth = ImageSizer.getScreenWidth(this);
        super.onCreate(savedInstanceState);
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_hj_series);
        setCollapsingAttribute();
        initIntentParams();
        // Without a sid nothing can be loaded. Returning here skips views, fragments, view models
        // and the window manager, so later lifecycle methods guard against those null fields.
        if (TextUtils.isEmpty(mSid)) {
            ToastUtils2.showToast("无效的剧集");
            finish();
            return;
        }

        // Order matters here. The fragments must exist before the view model observers can touch
        // the preview fragment, and the views must exist before initListener wires the retry
        // button.
        initViews();
        initFragment();
        initViewModel();
        initListener();

        if (mInitOpenPage == 2) {
            mAppBarLayout.setExpanded(false);
        }

        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        // The window manager is set up last. onAttachedToWindow registers the layout callback only
        // if these fields are non-null.
        initWindowManager();
    }

    @Override
    protected int getAppbarResId() {
        return R.id.app_bar_layout;
    }

    @Override
    protected int getCoordinatorLayoutId() {
        return R.id.coordinatorlayout;
    }

    @Override
    protected int getToolbarResId() {
        return R.id.toolbar;
    }

    @Override
    protected int getImmerseLayoutResId() {
        return R.id.layout_immerse;
    }

    @Override
    protected void onAppbarChange(BaseHJCollapsingToolbarActivity.CollapsingToolbarLayoutState state) {
        mState = state;
        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
            findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            if (!(ContextUtils.deviceMode.isPadMode(this) && ContextUtils.deviceMode.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT)) {
                StatusBarUtils.applyStatusBarColor(getWindow(), R.color.common_white);
            }
        } else {
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            StatusBarUtils.applyStatusBarColor(getWindow(), R.color.common_transparent);
        }

        if (mShortVideoPlayFragment != null) {
            mShortVideoPlayFragment.enableOrientationDetector(state == CollapsingToolbarLayoutState.EXPANDED);
        }

        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.enableOrientationDetector(state == CollapsingToolbarLayoutState.EXPANDED);
        }

        if (mSeriesInfoFragment != null) {
            mSeriesInfoFragment.setMCanRefresh(state == CollapsingToolbarLayoutState.EXPANDED);
        }

        if (state == CollapsingToolbarLayoutState.INTERMEDIATE) {
            showStatusBar();
        }
    }

    /**
     * Forwards to whichever player fragment exists; with neither player present, nothing happens.
     */
    private void showStatusBar() {
        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.showStatusBarWhenAppBarCollapsed();
        }

        if (mShortVideoPlayFragment != null) {
            mShortVideoPlayFragment.showStatusBarWhenAppBarCollapsed();
        }
    }

    @Override
    public void onBackPressed() {
        if (!backPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DialogLifecycleHelper.onActivityResume(mDialogFragmentCenter, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DanmakuSettings.instance.reset(true, false);
        if (mWindowManager != null && mDeviceCallback != null) {
            mWindowManager.unregisterDeviceStateChangeCallback(mDeviceCallback);
        }
        try {
            ViewModelStore viewModelStore = getViewModelStore();
            if (AppSettings.appConfig.isViewModelClearPending()) {
                viewModelStore.clear();
                AppSettings.appConfig.setViewModelClearPending(false);
            }
        } catch (Exception ignored) { }
    }

    /**
     * Gives the info fragment first chance, then the video fixer. The method returns true, meaning
     * the activity may go back, only when neither consumed the press.
     */
    public boolean backPressed() {
        if (mSeriesInfoFragment != null && mSeriesInfoFragment.handleBackPressed()) {
            return false;
        }

        if (mVideoFixer != null && mVideoFixer.handleBackPressed()) {
            return false;
        }
        return true;
    }

    @Override
    public void onVideoPause(boolean unForbidAppbarScroll) {
        enableAppBarCollapsing(unForbidAppbarScroll);
    }

    @Override
    public void onPlayStyleChanged(boolean isFloat) {
        ViewGroup.LayoutParams layoutParams = mAppBarLayout.getLayoutParams();
        if (isFloat) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (ImageSizer.getScreenWidth(this) * 9.0f / 16.f);
        }
        mAppBarLayout.setLayoutParams(layoutParams);
    }

    /**
     * Flags of 0 pin the collapsing toolbar so a playing video cannot scroll away. Enabled means
     * scroll, exit-until-collapsed and snap.
     */
    private void enableAppBarCollapsing(boolean enabled) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout.getLayoutParams();
        params.setScrollFlags(enabled ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP : 0);
        mCollapsingToolbarLayout.setLayoutParams(params);
    }

    private void initIntentParams() {
        // The sid comes from the "seriesId" extra, falling back to "sid". refer and source get
        // defaults when empty.
        Intent intent = getIntent();
        mSid = intent.getStringExtra("seriesId");
        if (TextUtils.isEmpty(mSid)) {
            mSid = intent.getStringExtra("sid");
        }
        mRefer = intent.getStringExtra("refer");
        if (TextUtils.isEmpty(mRefer)) {
            mRefer = "others";
        }
        mSource = intent.getStringExtra("source");
        if (TextUtils.isEmpty(mSource)) {
            mSource = "其它";
        }

        mMediaBlockId = intent.getIntExtra("media_block_id", -1);

        // handle schema jump
        if (TextUtils.isEmpty(mSid)) {
            Uri uri =  getIntent().getData();
            if (uri != null) {
                if (DeeplinkConfig.baseUri.getScheme().equals(uri.getScheme())) {
                    mSid = uri.getQueryParameter("sid");
                    mRefer = uri.getQueryParameter("refer");
                }
            }
            return;
        }

        mSearchRefer = intent.getStringExtra("search_refer");
        mSearchWord = intent.getStringExtra("search_word");
        mInitSeriesNo = intent.getIntExtra("seriesNo", -1);
        mInitOpenPage = intent.getIntExtra("page", 0);
        mDirectPlayFlag = intent.getBooleanExtra("directPlay", false);

        EventTracker.trackEvent(this, "series_detail_open_count", mSource);
        String seriesName = intent.getStringExtra("series_name");
        // With a name already known, the show event is sent now. Otherwise handleDetailResult
        // sends it once the series view loads.
        if (!TextUtils.isEmpty(seriesName)) {
            postSensorSeriesDetailShowEvent(seriesName);
            mHasPostSeriesDetailShow = true;
        }
    }

    private void initWindowManager() {
        mWindowManager = new WindowManager(this, null);
        mHandler = new Handler();
        // The executor posts each callback to a handler created on the thread running onCreate, so
        // the fold callbacks run on that looper.
        mExecutor = command -> mHandler.post(command);
        mDeviceCallback = new DeviceStateChangeCallback();
        mDeviceCallback.setStateChangeListener(isHalfOpen -> updatePlayMode(isHalfOpen, mIsHorizontalFold));
        mLayoutCallback = new LayoutStateChangeCallback(this);
        mLayoutCallback.setLayoutChangeListener(isHorizontalFold -> updatePlayMode(mIsHalfOpen, isHorizontalFold));
        mWindowManager.registerDeviceStateChangeCallback(mExecutor, mDeviceCallback);
        // Only the posture is read up front. The horizontal-fold flag stays false until the layout
        // callback first reports.
        mIsHalfOpen = mWindowManager.getDeviceState().getPosture() == DeviceState.POSTURE_HALF_OPENED;
    }

    private void initViewModel() {
        mSeriesViewModel = new ViewModelProvider(this).get(HanjuSeriesViewModel.class);
        mJumpViewModel = new ViewModelProvider(this).get(VideoJumpViewModel.class);
        // Observers are attached before loadDetail is issued. The initial request uses -1 as the
        // forecast position.
        mSeriesViewModel.getSeriesInfoLiveData().observe(this, this::handleDetailResult);
        mSeriesViewModel.getSeriesOperationLiveData().observe(this, this::handleSeriesOperation);
        mJumpViewModel.getJumpIntent().observe(this, this::handleVideoJump);
        mSeriesViewModel.loadDetail(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord),  mInitSeriesNo, mSeriesForecastPos);
    }

    private void initViews() {
        mLoadingSkeletonLL = findViewById(R.id.loading_skeleton_ll);
        mLoadErrorRL = findViewById(R.id.network_error_rl);
        mRetryBtnTV = findViewById(R.id.retry_btn);

        StatusBarUtils.applyStatusBarPadding(findViewById(getCoordinatorLayoutId()));
        mAppBarLayout = findViewById(getAppbarResId());

        // On tablet-sized screens the app bar drops its top margin and spans full width; other
        // screens use the margined width.
        if (ScreenUtils.isTabletScreen(this)) {
            appBarMarginStatusBar(0);
            ImageSizer.setAppBarFullWidth(mAppBarLayout, this);
        } else {
            ImageSizer.setAppBarWithMargin(mAppBarLayout, this);
        }

        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        mSeriesText = findViewById(R.id.series_tv);
        // Collapsing starts enabled while only the preview fragment is shown.
        enableAppBarCollapsing(true);
    }

    private void appBarMarginStatusBar(int margin) {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        layoutParams.topMargin = margin;
        mAppBarLayout.setLayoutParams(layoutParams);
    }

    private void initFragment() {
        // Created here so backPressed and playShortVideo have a fixer before any series player
        // exists. handleVideoJump replaces it when it creates a series player.
        mVideoFixer = new VideoFixer(this);

        mSeriesInfoFragment = YoungModeSeriesInfoFragment.getInstance(mSid);
        mSeriesTopPreviewFragment = new SeriesTopPreviewFragment();
        mSeriesTopPreviewFragment.setPlayListener(new SeriesTopPreviewFragment.PlayListener() {
            @Override
            public void onPlay() {
                mJumpViewModel.loadJumpTarget(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId, false);
                mManualPlayClick = true;
                mDirectPlayFlag = false;
            }

            @Override
            public void onPlayerClosed() {
                StatusBarUtils.applyStatusBar(getWindow());
            }

            @Override
            public void onBackPressed() {
                if (!YoungModeSeriesActivity.this.backPressed()) {
                    return;
                }
                YoungModeSeriesActivity.this.finish();
            }
        });
        // Both containers are filled with commitAllowingStateLoss, so a commit after state saving
        // does not throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.video_container, mSeriesTopPreviewFragment).commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().replace(R.id.series_info_container, mSeriesInfoFragment).commitAllowingStateLoss();
    }

    private void handleDetailResult(SeriesInfoWrapper value) {
        // The retry flag is captured and cleared before the null check, so even a null value
        // resets it.
        boolean isRetryRequest = mRetryRequest;
        mRetryRequest = false;
        if (value == null) {
            return;
        }

        SeriesDetail seriesDetail = value.getDetail();

        // Success needs a non-null detail with code 0. Any other result shows the error layout,
        // with a toast only when this was not a retry.
        if (seriesDetail != null && seriesDetail.getCode() == 0) {
            mLoadErrorRL.setVisibility(View.GONE);
            mLoadingSkeletonLL.setVisibility(View.GONE);
        } else {
            mLoadErrorRL.setVisibility(View.VISIBLE);
            mLoadingSkeletonLL.setVisibility(View.GONE);

            if (!isRetryRequest) {
                showErrorToast();
            }
            return;
        }

        SeriesInfoWrapper wrapper = value.copy();
        SeriesDetail detail = wrapper.getDetail();
        if (detail == null) {
            return;
        }
        // Status 1 is the only case that fills the page. For example, a sid in the series view
        // overwrites mSid before the direct-play jump uses it.
        if (wrapper.getStatus() == 1) {
            mSeriesView = detail.getSeriesView();
            if (mSeriesView != null && mSeriesView.getSid() != null) {
                mSid = mSeriesView.getSid();
            }
            if (mSeriesView != null && mSeriesTopPreviewFragment != null) {
                String image = ImageUrlHelper.helper.buildUrl(mSeriesView.getImage(), 2);
                mSeriesTopPreviewFragment.setSeriesThumbIV(image);
                mSeriesText.setText(mSeriesView.getName());

                // Direct play requests the jump for mInitSeriesNo with the final argument true,
                // and marks it manual so the result can navigate.
                if (mDirectPlayFlag) {
                    mManualPlayClick = true;
                    mJumpViewModel.loadJumpTarget(mSid, mInitSeriesNo, new DetailRequest(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId, true);
                }
            }

            if (!mHasPostSeriesDetailShow && mSeriesView != null) {
                postSensorSeriesDetailShowEvent(mSeriesView.getName());
            }
        }
    }

    private void handleSeriesOperation(SeriesOperation value) {
        // Operation type 6 only moves the detail's play position. Type 5 does the same and also
        // switches playback. Other types are ignored.
        if (value == null) {
            return;
        }
        SeriesOperation operation = value.copy();

        switch (operation.getOpType()) {
            case 6:
                mSeriesViewModel.notifyDetailChangePlayPos(operation.getPlayType(), operation.getSeriesNo());
                break;
            case 5:
                mSeriesViewModel.notifyDetailChangePlayPos(operation.getPlayType(), operation.getSeriesNo());
                handlePlayChange(operation.getPlayType(), operation.getPayload());
                break;
        }
    }

    private void handlePlayChange(int playType, Object mediaInfo) {
        // The app bar is expanded and pinned before switching. For a play type outside the handled
        // cases it stays pinned with nothing new shown.
        mAppBarLayout.setExpanded(true, true);
        enableAppBarCollapsing(false);
        switch (playType) {
            case 1:
                mManualPlayClick = true;
                PlayItem target = (PlayItem) mediaInfo;
                // A null PlayItem falls back to series number -1 in the jump request.
                int seriesNo = -1;
                if (target != null) {
                    seriesNo = target.getSeriesNo();
                }
                mJumpViewModel.loadJumpTarget(mSid, seriesNo, new DetailRequest(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId, false);
                break;
            case 2:
            case 3:
            case 5:
                playShortVideo(playType, (HotVideoItem)mediaInfo);
                break;
            default:
                break;
        }
    }

    private void playShortVideo(int playType, HotVideoItem shortVideo) {
        // The event label is "tidbit" for play type 5 and "forecast" for types 2 and 3.
        EventTracker.trackEvent(this, "series_top_play_short_video_play_4800",
                                (playType == 5)
                                        ? "tidbit"
                                        : "forecast");

        // A fresh fragment is built per request and shown through the current fixer. Clearing the
        // series player means a later jump builds a new series player instead of calling
        // changeBySeriesNo.
        mShortVideoPlayFragment = new SeriesShortVideoPlayFragment();
        mShortVideoPlayFragment.setVideoPlayListener(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("shortVideo", shortVideo);
        bundle.putString("from", "series_detail_top");
        bundle.putBoolean("skipRefresh", true);
        bundle.putString("ctrl_style", "series");
        mShortVideoPlayFragment.setArguments(bundle);
        mVideoFixer.showFragment(R.id.video_container, mShortVideoPlayFragment);
        mSeriesPlayFragment = null;
    }

    private void handleVideoJump(ApiResponse<Intent> response) {
        // Only a successful response with an Intent is acted on. Mode 0, which is also the default
        // when the extra is missing, is handled inside this activity.
        if (response != null && response.status == LoadStatus.SUCCESS && response.data != null) {
            if (response.data.getIntExtra("mode", 0) == 0) {
                // A positive mflag hands the Intent to the navigator, but only after a manual
                // press. Collapsing is re-enabled because no player is shown here.
                if (response.data.getIntExtra("mflag", 0) > 0) {
                    if (mManualPlayClick) {
                        SeriesNavigator.navigate(this, mLoginScopeCoroutines, response.data, mDialogFragmentCenter, mJumpViewModel, "剧集详情");
                    }
                    enableAppBarCollapsing(true);
                    return;
                }

                // An existing series player just switches episode, with series number 1 used when
                // the extra is missing.
                if (mSeriesPlayFragment != null) {
                    mSeriesPlayFragment.changeBySeriesNo(response.data.getIntExtra("seriesNo", 1));
                    return;
                }

                enableAppBarCollapsing(false);
                mSeriesPlayFragment = new SeriesPlayFragment();
                mSeriesPlayFragment.setVideoPlayListener(this);
                Bundle bundle = new Bundle();
                bundle.putString("sid", mSid);
                bundle.putInt("pos", response.data.getIntExtra("seriesNo", 1));
                bundle.putString("refer", mRefer);
                bundle.putString("source", mSource);
                bundle.putInt("media_block_id", mMediaBlockId);
                if (mSeriesView != null) {
                    String videoThumb = ImageUrlHelper.helper.buildUrl(mSeriesView.getImage(), 2);
                    bundle.putString("videoThumb", videoThumb);
                }
                mSeriesPlayFragment.setArguments(bundle);
                // The new fixer replaces the one from initFragment. The short-video field is
                // cleared so only the series player counts as current.
                mVideoFixer = new VideoFixer(this);
                mVideoFixer.showFragment(R.id.video_container, mSeriesPlayFragment);
                mShortVideoPlayFragment = null;
            } else {
                // Any non-zero mode opens the returned Intent as a new activity, but only for a
                // manual press outside direct play.
                if (mManualPlayClick && !mDirectPlayFlag) {
                    startActivity(response.data);
                }
            }
        }
        // Errors with a non-empty message toast only after a manual press, so an automatic request
        // fails silently.
        if (response != null && response.status == LoadStatus.ERROR && !TextUtils.isEmpty(response.message) && mManualPlayClick) {
            ToastUtils2.showToast(response.message);
        }
    }

    private void showErrorToast() {
        ToastUtils2.showToast("没有获取到资源");
    }

    /**
     * If the app bar has no behavior attached, nothing changes.
     */
    public void setAppbarLayoutCanScroll(boolean canScroll) {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CollapsingPlayScrollingBehavior behavior = (CollapsingPlayScrollingBehavior) params.getBehavior();
        if (behavior != null) {
            behavior.setCanScroll(canScroll);
        }
    }

    private void initListener() {
        // The skeleton is shown again and the detail reloaded with the original parameters, then
        // the flag marks the coming result as a retry.
        mRetryBtnTV.setOnClickListener(view -> {
            mLoadingSkeletonLL.setVisibility(View.VISIBLE);
            mLoadErrorRL.setVisibility(View.GONE);
            mSeriesViewModel.loadDetail(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord),  mInitSeriesNo, mSeriesForecastPos);
            mRetryRequest = true;
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Resume the current player, or request the series to start playing
        findViewById(R.id.start_play_btn).setOnClickListener(view -> {
            // A current player resumes. Otherwise the same jump request as the preview's onPlay is
            // made.
            mAppBarLayout.setExpanded(true, true);
            if (mSeriesPlayFragment != null) {
                mSeriesPlayFragment.continuePlay();
            } else if (mShortVideoPlayFragment != null) {
                mShortVideoPlayFragment.continuePlay();
            } else {
                mJumpViewModel.loadJumpTarget(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord), mSource, mMediaBlockId, false);
                mManualPlayClick = true;
                mDirectPlayFlag = false;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        findViewById(R.id.icon_back).setOnClickListener(v -> {
            // The tracking call runs on both branches, whether or not the activity finishes.
            if (!backPressed()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow. The guard covers the case where onCreate returned
        // before initWindowManager.
        if (mWindowManager != null && mExecutor != null && mLayoutCallback != null) {
            mWindowManager.registerLayoutChangeCallback(mExecutor, mLayoutCallback);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Leaving multi-window in portrait restores the full-width app bar.
        if (!isInMultiWindowMode && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ImageSizer.setAppBarFullWidth(mAppBarLayout, this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWindowManager != null && mLayoutCallback != null) {
            mWindowManager.unregisterLayoutChangeCallback(mLayoutCallback);
        }
    }

    /**
     * Both flags are stored before use. The series player reverts its mode only when the device is
     * half-open with a horizontal fold. The short-video player is not notified.
     */
    private void updatePlayMode(boolean halfOpen, boolean horizontalFold) {
        mIsHalfOpen = halfOpen;
        mIsHorizontalFold = horizontalFold;
        if (mSeriesPlayFragment != null) {
            mSeriesPlayFragment.revertPlayMode(mIsHalfOpen && mIsHorizontalFold);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Tablets always get zero margin and full width. Other non-pad screens refit only on a
        // portrait width change: stored 1080, new 1800 in portrait, so full width is applied.
        if (ScreenUtils.isTabletScreen(this)) {
            appBarMarginStatusBar(0);
            ImageSizer.setAppBarFullWidth(mAppBarLayout, this);
        } else if (!ContextUtils.deviceMode.isPadMode(this) && ImageSizer.getScreenWidth(this) != mScreenWidth && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ImageSizer.setAppBarFullWidth(mAppBarLayout, this);
        }

        // Updated on every change, so the next comparison uses the latest width.
        mScreenWidth = ImageSizer.getScreenWidth(this);
    }

    /**
     * Removes the player through the fixer, re-enables collapsing and puts the preview back. Both
     * player fields are cleared, so the start button then issues a new jump request.
     */
    public void cancelPlay() {
        if (mVideoFixer != null) {
            mVideoFixer.removeFragment();
        }
        enableAppBarCollapsing(true);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.video_container, mSeriesTopPreviewFragment).commitAllowingStateLoss();
        mSeriesPlayFragment = null;
        mShortVideoPlayFragment = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded so the share helper can finish its flow.
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("HanjuSeriesActivity");
        // Series fields are filled only when both a sid and a loaded series view exist. The
        // favorite flag is 1 when the favorite DAO finds a row for the sid.
        if (!TextUtils.isEmpty(mSid) && mSeriesView != null) {
            data.setSid(mSid);
            data.setSeriesName(mSeriesView.getName());
            data.setSeriesId(SeriesIdHelper.toSeriesId(mSid));
            data.setFavorite(MyApplication.getRoomDatabase().getFavoriteSeriesDao().findFavoriteBySid(mSid) != null ? 1 : 0);
        }
        VideoBridge videoBridge = null;
        if (mSeriesPlayFragment != null) {
            videoBridge = mSeriesPlayFragment.getVideoBridge();
        }
        if (videoBridge != null) {
            // The player position is divided by 1000, for example 125500 becomes 125.
            data.setPlayPosition(videoBridge.getCurrentPosition() / 1000L);
        }
        ScreenshotReportData reportData = new ScreenshotReportData();
        SvrSeriesProgram programInfo = mSeriesViewModel != null ? mSeriesViewModel.getSeriesProgram().getValue() : null;
        if (programInfo != null) {
            // live is 1 only when the program list is non-empty, and 0 for a null or empty list.
            reportData.setLive((programInfo.getPrograms() == null || programInfo.getPrograms().isEmpty()) ? 0 : 1);
        }
        SeriesInfoWrapper infoWrapper = mSeriesViewModel != null ? mSeriesViewModel.getSeriesInfoLiveData().getValue() : null;
        if (infoWrapper != null && infoWrapper.getDetail() != null) {
            reportData.setForum(infoWrapper.getDetail().getForumId());
        }
        // carp falls back to 0 without a series player bridge, while danmu is set only when a
        // bridge exists.
        reportData.setCarp(videoBridge != null ? videoBridge.getCarpCount() : 0);
        if (videoBridge != null) {
            reportData.setDanmu(ScreenshotDataBuilder.countDanmu(videoBridge.getDanmakuData()));
        }
        data.setReportData(ScreenshotDataBuilder.toJson(reportData));

        // The data is always marked enabled, even when the series fields were left unset.
        data.setEnabled(true);
        return data;
    }

    private void postSensorSeriesDetailShowEvent(String seriesName) {
        EventBuilder eventBuilder = EventBuilder.create("series_detail_show");
        eventBuilder.put("source", mSource);
        eventBuilder.put("sid", mSid);
        eventBuilder.put("series_name", seriesName);
        // A non-positive block id is sent as an empty string, for example -1 becomes "".
        eventBuilder.put("media_block_id", mMediaBlockId > 0 ? String.valueOf(mMediaBlockId) : "");
        eventBuilder.send();
    }
}
