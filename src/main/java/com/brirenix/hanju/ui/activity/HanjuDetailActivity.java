/*
 * Shows one series' detail page: the series id from the launching intent drives a detail load
 * whose cached and network results fill the header, while only a network result builds the series,
 * intro and forum tabs and enables the play and download buttons. Play, download and score taps go
 * through login or through a jump view model, whose LiveData results open the player, the cache
 * page or a rating dialog. The follow button writes the local favorite table and requests sync.
 * mSeriesDetail holds the latest loaded detail and is what the follow, play, share, info and
 * screenshot code reads. On fold devices in state 1 with the forum shown, the page splits into a
 * 60% detail pane and a side forum pane, and each configuration change rebuilds that layout.
 */
package com.brirenix.hanju.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.common.DialogLifecycleHelper;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.TopicSettings;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.common.ContextUtils.DeviceMode;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.share.ShareContentFactory;
import com.brirenix.hanju.media.share.ShareChannelHelper;
import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model.db.helper.FavoriteSeriesHelper;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.ProgramResult;
import com.brirenix.hanju.model.provider.FavoriteSyncManager;
import com.brirenix.hanju.model.provider.HanjuDetailManager;
import com.brirenix.hanju.event.HanjuProgramEvent;
import com.brirenix.hanju.model.bean.FragmentTabItem;
import com.brirenix.hanju.model2.data.bean.SeriesDetail;
import com.brirenix.hanju.model2.data.bean.helper.SeriesIdHelper;
import com.brirenix.hanju.model2.data.bean.SourceRefData;
import com.brirenix.hanju.model2.data.bean.DetailRequest;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.parse.StarRatingBean;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.model2.data.parse.SvrStarRating;
import com.brirenix.hanju.model2.lifecycle.HanjuDetailViewModel;
import com.brirenix.hanju.model2.lifecycle.VideoJumpViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.module.screenshot.ScreenshotDataBuilder;
import com.brirenix.hanju.module.screenshot.ScreenshotReportData;
import com.brirenix.hanju.manager.favorite.FavoriteSeriesSync;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs;
import com.brirenix.hanju.tv_library.app.AppInitializer;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.common.config.VipUtils;
import com.brirenix.hanju.media.VideoBackHandler;
import com.brirenix.hanju.media.tools.FrameHelper;
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter;
import com.brirenix.hanju.ui.fragments.DetailFlashFragment;
import com.brirenix.hanju.ui.fragments.DetailIntroFragment;
import com.brirenix.hanju.ui.fragments.DetailSeriesFragment;
import com.brirenix.hanju.ui.fragments.TopicFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.DetailIntroDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.StarsRatingDialogFragment;
import com.brirenix.hanju.ui.view.UpgradeInfoView;
import com.brirenix.hanju.ui.widgets.SlidingTabLayout;
import com.brirenix.hanju.ui.widgets.popup.SharePopListener;
import com.brirenix.hanju.ui.widgets.popup.SharePopWindow;
import com.brirenix.hanju.tv_library.image.BlurTransformation;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.HackyViewPager;
import com.ralmeza.common.network.a.ApiResponse;
import com.ralmeza.common.network.a.DataSource;
import com.ralmeza.common.network.a.LoadStatus;
import com.ralmeza.common.share.ShareUtils;
import com.ralmeza.common.share.bean.ShareContent;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * setImmerseLayout and the createScreenShotData hook come from BaseHJFragmentActivity or a type
 * above it.
 */
public class HanjuDetailActivity extends BaseHJFragmentActivity {

    private String mSearchRefer;
    private String mSearchWord;
    /**
     * Set once a series_detail_show event has been reported from the intent's series name, so
     * handleDetailResult does not report it a second time.
     */
    private boolean mHasPostSeriesDetailShow;
    private ImageView mBackgroundIV;
    private ImageView mHanjuIconIV;
    private ImageView mPlayIV;
    private ImageView mPursueIV;
    private TextView mTitleTV;
    private TextView mScoreTV;
    private TextView mSizeTV;
    private TextView mPlayTV;
    private TextView mNoSrcTV;
    private TextView mSourceTV;
    private RatingBar mRatingBar;
    private LinearLayout mScoreLL;

    private SharePopWindow mSharePopWindow;

    //tab
    private RelativeLayout mBackRL;
    private RelativeLayout mPursueRL;
    private RelativeLayout mShareRL;
    private RelativeLayout mPlayRL;
    private RelativeLayout mDownloadRL;
    private HackyViewPager mViewPager;
    private BaseAdaptableFragmentPagerAdapter mAdapter;
    private AppBarLayout mAppBar;

    //intro
    private SlidingTabLayout mTabLayout;
    private RelativeLayout mIntroRL;
    private RelativeLayout mInfoRL;

    private String mSid;
    private String mRefer;
    private String mSource;
    private int mMediaBlockId;
    /**
     * Tab index to select once the network detail arrives, taken from the page extra; it is
     * ignored when it is not below the adapter's tab count.
     */
    private int mLaunchFocus = 0;
    /**
     * Set from MediaUtils.isVariety in onCreate; when true, the non-VIP play label stays 播放
     * instead of showing a followed episode.
     */
    private boolean mIsVariety = false;
    /**
     * Stays 0 until a ProgramResult with a non-null program list arrives, then becomes 1; it is
     * only sent in the screenshot report data.
     */
    private int mLive = 0;
    private Dialog mProgressDialog;
    // 是否显示论坛Tab
    private boolean mShowTopic = false;
    private FrameLayout mTopicFrameLayout;
    private FrameLayout mTitleFrameLayout;

    private LoginScopeCoroutines mLoginScopeCoroutines;
    // 华为折叠设备状态
    private int mDeviceState = 0;

    /**
     * Forum list placed in topic_frameLayout, the side pane, which only the spread branch of the
     * layout switch makes visible.
     */
    private TopicFragment mFragmentForFoldDevice;

    /**
     * Tab fragments built by setupCommentFragment; any of them may stay null depending on VIP
     * state, flash count and forum visibility, so the app bar listener checks each one it drives.
     */
    private DetailSeriesFragment mFragment1;
    private DetailIntroFragment mFragment2;
    private TopicFragment mFragment3;
    private DetailFlashFragment mFragment4;

    /**
     * Latest detail from the database or the network; null until the first data arrives.
     */
    private SeriesDetail mSeriesDetail;

    private HanjuDetailViewModel mDetailViewModel;

    private VideoJumpViewModel mJumpViewModel;

    private DialogFragmentCenter mDialogFragmentCenter;
    private UpgradeInfoView mUpgradeInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FrameHelper.setupWindow(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_hanju);
        if (DeviceMode.Companion.isFoldDevice(this)) {
            // 华为折叠设备规格
            mDeviceState = DeviceMode.Companion.getState(this);
        }
        initIntentParams();
        // Nothing else is set up when the sid is missing, so everything below may assume mSid is
        // non-empty.
        if (TextUtils.isEmpty(mSid)) {
            ToastUtils2.show(R.string.sid_wrong);
            finish();
            return;
        }
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        mSharePopWindow = new SharePopWindow(this);
        // One loading dialog is reused by showLoadingDialog; outside touches do not cancel it, so
        // it stays up until a jump or cache result closes it.
        mProgressDialog = new LoadingDialogs.LoadingDialogBuilder(this).build();
        mProgressDialog.setCanceledOnTouchOutside(false);
        getViews();
        setViews();
        mIsVariety = MediaUtils.isVariety(mSid);
        FavoriteSeriesSync.getInstance().refresh(mSid);
        // The side-pane forum fragment is added on every device, but its container is shown only
        // by the spread layout and hidden by the single-pane layout.
        mFragmentForFoldDevice = TopicFragment.newInstance(mSid, "series", "剧集详情");
        getSupportFragmentManager().beginTransaction().add(R.id.topic_frameLayout, mFragmentForFoldDevice).commitAllowingStateLoss();
        mFragmentForFoldDevice.setCanRefresh(true);

        // initViewModel starts the detail load, so the views and adapter from getViews and
        // setViews must already exist when it runs.
        initViewModel();

        // Only click handlers and the jump observer use this, and LiveData observers dispatch only
        // once the activity is started, which is after onCreate returns.
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    private void initIntentParams() {
        // Reads the launch extras: a missing source becomes 其它, a missing media block id becomes
        // -1 and a missing page becomes 0.
        Intent intent = getIntent();
        mSid = intent.getStringExtra("seriesId");
        mRefer = intent.getStringExtra("refer");
        mSource = intent.getStringExtra("source");
        if (TextUtils.isEmpty(mSource)) {
            mSource = "其它";
        }
        mMediaBlockId = intent.getIntExtra("media_block_id", -1);
        mLaunchFocus = intent.getIntExtra("page", 0);
        // The open-count event is tracked only for launches that are not deep links and that carry
        // a refer.
        if (!intent.getBooleanExtra("deepLink", false)) {
            if (!TextUtils.isEmpty(mRefer)) {
                EventTracker.trackEvent(this, "series_detail_open_count", mSource);
            }
        }
        mSearchRefer = intent.getStringExtra("search_refer");
        mSearchWord = intent.getStringExtra("search_word");

        // When the caller already knows the name, the show event is reported at once instead of
        // after the detail arrives.
        String seriesName = intent.getStringExtra("series_name");
        if (!TextUtils.isEmpty(seriesName)) {
            postSensorSeriesDetailShowEvent(seriesName);
            mHasPostSeriesDetailShow = true;
        }
    }

    private void initViewModel() {
        mDetailViewModel = ViewModelProviders.of(this).get(HanjuDetailViewModel.class);
        mDetailViewModel.getDetailData().observe(this, new Observer<ApiResponse<SeriesDetail>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<SeriesDetail> response) {
                // Anything other than a SUCCESS with data ends here. A LOADING response served
                // from the database with data renders the cached detail without building tabs,
                // other LOADING responses just wait, and a null or error response shows the
                // connection toast.
                if (response == null || response.data == null || response.status != LoadStatus.SUCCESS) {
                    boolean loading = response != null && response.status == LoadStatus.LOADING;
                    if (loading) {
                        if (response.source == DataSource.DATABASE && response.data != null) {
                            mSeriesDetail = response.data;
                            handleDetailResult(response.data, false);
                        }
                    } else {
                        showErrorToast();
                    }
                    return;
                }
                // A successful body can still carry a code: 10301 takes the no-source path, -2
                // shows the connection toast, and anything else is rendered, with tabs built only
                // when it came from the network.
                if (response.data.getCode() == 10301) {
                    handleNoSource();
                } else if(response.data.getCode() == -2) {
                    showErrorToast();
                } else {
                    mSeriesDetail = response.data;
                    handleDetailResult(response.data, (response.source == DataSource.NETWORK));
                }
            }
        });
        // The refer, search refer and search word travel with the detail request.
        mDetailViewModel.loadDetail(mSid, new DetailRequest(mRefer, mSearchRefer, mSearchWord));
        // The programs around the series come through the detail manager as a ProgramResult (below).
        if (!TextUtils.isEmpty(mSid)) {
            HanjuDetailManager.getInstance();
            de.greenrobot.event.EventBus.getDefault().post(new HanjuProgramEvent(mSid, 1));
        }

        mJumpViewModel = ViewModelProviders.of(this).get(VideoJumpViewModel.class);
        mJumpViewModel.getJumpIntent().observe(this, new Observer<ApiResponse<Intent>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<Intent> response) {
                // LOADING opens the loading dialog. SUCCESS closes it and hands the resolved
                // intent to SeriesNavigator together with the login helper and the dialog center.
                // ERROR closes it and shows the server message only when one is present.
                if (response != null && response.status == LoadStatus.LOADING) {
                    showLoadingDialog(true);
                    return;
                }
                if (response != null && response.status == LoadStatus.SUCCESS && response.data != null) {
                    showLoadingDialog(false);

                    SeriesNavigator.navigate(
                            HanjuDetailActivity.this, mLoginScopeCoroutines, response.data, mDialogFragmentCenter,
                            mJumpViewModel, "经典剧集详情");
                }
                if (response != null && response.status == LoadStatus.ERROR && !TextUtils.isEmpty(response.message)) {
                    showLoadingDialog(false);
                    ToastUtils2.show(response.message);
                }
            }
        });

        // Result of checkCachePermission, started by the download button after it opened the
        // loading dialog; every outcome closes the dialog, and only success opens the cache page,
        // adding the series name when a series view has loaded.
        mJumpViewModel.getSourceRef().observe(this, new DataObserver<SourceRefData>() {
            @Override
            public void onSuccess(@NonNull SourceRefData data) {
                showLoadingDialog(false);
                Intent intent = new Intent(HanjuDetailActivity.this, VideoCacheMoreActivity.class);
                intent.putExtra("seriesId", mSid);
                if (mSeriesDetail != null && mSeriesDetail.getSeriesView() != null) {
                    intent.putExtra("seriesName", mSeriesDetail.getSeriesView().getName());
                }
                intent.putExtra("source_page", "经典剧集详情");
                startActivity(intent);
            }

            @Override
            public void onError(@Nullable SourceRefData data) {
                showLoadingDialog(false);
            }

            @Override
            public void onEmpty(@Nullable SourceRefData data) {
                showLoadingDialog(false);
                ToastUtils2.show(R.string.download_error_no_cache_src);
            }
        });
        mDetailViewModel.getQueryStarRating().observe(this, new DataObserver<SvrStarRating>() {
            @Override
            public void onEmpty(@Nullable SvrStarRating data) {

            }

            @Override
            public void onSuccess(@NonNull SvrStarRating data) {
                // A null rated flag shows no dialog. Rated equal to 1, with score and time both
                // present, passes those values to the dialog; every other case opens it with score
                // 0 and time 0, e.g. rated 0 gives 0 and 0.
                if (data.getRated() == null) {
                    return;
                }
                int starScore = 0;
                long starTime = 0;
                if (data.getRated() != 1) {
                    //未评分
                } else {
                    StarRatingBean starRatingBean = data.getRating();
                    if (starRatingBean != null && starRatingBean.getScore() != null && starRatingBean.getRatingTime() != null) {
                        //已评分数据没问题
                        starScore = starRatingBean.getScore();
                        starTime = starRatingBean.getRatingTime();
                    }
                }
                if (mDialogFragmentCenter != null) {
                    //star rating
                    Bundle bundle = new Bundle();
                    bundle.putInt("layout", R.layout.sweet_alert_rating);
                    bundle.putString("confirm", "提交");
                    // The int score is widened to float in the dialog bundle.
                    bundle.putFloat("starScore", starScore);
                    bundle.putLong("starTime", starTime);
                    bundle.putString("sid", mSid);
                    mDialogFragmentCenter.show(StarsRatingDialogFragment.class, null, bundle);
                }
            }
        });
    }

    /**
     * Decides forum visibility, applies the spread layout when needed and fills the pager on the
     * first network result, in the order series, intro, forum.
     */
    private void setupCommentFragment(@NonNull SeriesDetail result) {
        // The forum tab shows only for forum type 1, on a series that is not blocked, for a
        // non-VIP user; the choice is also stored in TopicSettings.
        mShowTopic = (result.getForumType() == 1 && !AppInitializer.isBlocked(mSid)) && !VipUtils.isVip();
        TopicSettings.INSTANCE.setShowTopic(mShowTopic);
        // The spread layout is applied only when the forum shows, the stored fold state is 1,
        // ScreenUtils does not count the device as a phone and it is a fold device.
        if (mShowTopic && mDeviceState == 1 && !ScreenUtils.isPhone(this) && DeviceMode.Companion.isFoldDevice(this)) {
            // 根据详情返回刷新页面的评论Tab页，仅限在华为折叠设备且设备处于展开状态下
            changeToHuaWeiSpreadState(true);
        }
        // A later network result must not add tabs again; an adapter already holding three tabs
        // returns here, after the forum flag and layout above have been refreshed.
        if (mAdapter.getCount() == 3) {
            return;
        }
        String intro;
        // A missing series view gives an empty intro; handleDetailResult only calls this with a
        // non-null series view, so getCategory below never sees null.
        if (result.getSeriesView() == null) {
            intro = "";
        } else {
            intro = result.getSeriesView().getIntro();
        }

        // A non-VIP user on a forum series gets series, intro and forum at indexes 0, 1 and 2. A
        // VIP user gets only the intro tab at 0, since the forum requires a non-VIP user.
        if (!VipUtils.isVip()) {
            mFragment1 = DetailSeriesFragment.newInstance(
                    mSid, result.getSeriesView().getCategory(),
                    mSource, mMediaBlockId);
            mAdapter.addFragment(new FragmentTabItem(
                    mFragment1, getString(R.string.tab_series)));
        }
        // The plain intro tab is used, and the header intro row hidden, for VIP users, blocked
        // series or a flash count of zero; otherwise the flash fragment takes the intro slot and
        // is given mInfoRL.
        if (VipUtils.isVip() || AppInitializer.isBlocked(mSid) ||
                result.getFlashCount() == 0) {
            mIntroRL.setVisibility(View.GONE);
            mFragment2 = DetailIntroFragment.newInstance(mSid, intro, false);
            mAdapter.addFragment(new FragmentTabItem(
                    mFragment2, getString(R.string.tab_intro)));
        } else {
            mFragment4 = DetailFlashFragment.newInstance(mSid, intro);
            mFragment4.setInfoRelatedRL(mInfoRL);
            mAdapter.addFragment(new FragmentTabItem(
                    mFragment4, getString(R.string.tab_intro)));
        }
        if (mShowTopic) {
            mFragment3 = TopicFragment.newInstance(mSid, "series", "经典剧集详情_帖子列表");
            // In state 1 the forum fragment goes to addTempFragment instead of becoming a tab;
            // onConfigurationChanged calls recoverTopicFragment when the state goes from 1 to 0.
            if (mDeviceState == 0) {
                // 普通状态直接添加
                mAdapter.addFragment(new FragmentTabItem(
                        mFragment3, getString(R.string.tab_comment)));
            } else {
                // 展开状态先暂时维护起来
                mAdapter.addTempFragment(new FragmentTabItem(
                        mFragment3, getString(R.string.tab_comment)));
            }
        }
        // The tab strip is redrawn from the adapter once every tab is in place.
        mTabLayout.notifyDataSetChanged();
    }

    private void handleNoSource() {
        // Only play and download are hidden and the no-source label shown; no tabs are built on
        // this path.
        mDownloadRL.setVisibility(View.GONE);
        mPlayRL.setVisibility(View.GONE);
        mNoSrcTV.setVisibility(View.VISIBLE);
    }

    /**
     * Renders a detail result; fromNetwork is true only for SUCCESS responses whose source is
     * NETWORK.
     */
    private void handleDetailResult(@NonNull SeriesDetail result, boolean fromNetwork) {
        SeriesView2 seriesView = result.getSeriesView();
        // The header and info row are filled from any result that has a series view, cached or
        // fresh; the show event is reported here only if the intent did not carry a name.
        if (seriesView != null) {
            initData(seriesView);
            mInfoRL.setEnabled(true);
            if (!mHasPostSeriesDetailShow) {
                postSensorSeriesDetailShowEvent(seriesView.getName());
            }
        }
        // Tabs, launch tab, upgrade info and button enabling need a network result, e.g. a cached
        // result that arrives first fills only the header and leaves play and download disabled.
        if (fromNetwork && seriesView != null) {
            setupCommentFragment(result);
            // An out-of-range page is ignored, e.g. page 2 with only the series and intro tabs
            // keeps the first tab selected.
            if (mLaunchFocus < mAdapter.getCount()) {
                if (mLaunchFocus == 0) {
                    //当默认打开剧集页的时候，要手动上报统计
                    EventTracker.trackEvent(this, "series_detail_series_count");
                }
                mViewPager.setCurrentItem(mLaunchFocus);
            }

            mUpgradeInfoView.setView(result.getUpgradeInfo());

            // Play and download stay disabled from setViews until the network result has at least
            // one play item or forecast; with neither, the connection toast is shown.
            if ((result.getPlayItems() != null && !result.getPlayItems().isEmpty()) ||
                    (result.getForecasts() != null && !result.getForecasts().isEmpty())) {
                mPlayRL.setEnabled(true);
                mDownloadRL.setEnabled(true);
            } else {
                showErrorToast();
            }
        }
    }

    /**
     * @param isLoading true 显示loading，false 隐藏loading
     */
    private void showLoadingDialog(boolean isLoading) {
        // The dialog is shown or dismissed only when its current state differs, so repeated calls
        // with the same flag do nothing.
        if (mProgressDialog != null) {
            if (isLoading && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            } else if (!isLoading && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void showErrorToast() {
        ToastUtils2.show(R.string.connect_error);
    }

    private void initData(SeriesView2 seriesView) {
        // The play label and follow icon are read from the local favorite table every time the
        // detail renders.
        setPlayTV();
        setPursueIV();
        mTitleTV.setText(seriesView.getName());
        // Rank is divided by 10 for the score and the score is halved for the bar, e.g. rank 85
        // gives the text 8.5 and 4.25 stars.
        float score = seriesView.getRank() / 10f;
        mRatingBar.setRating(score / 2);
        // Sids with the prefix tested here keep the stars but show 暂无 instead of the number.
        if (mSid.startsWith("baidu_search_")) {
            mScoreTV.setText("暂无");
        } else {
            mScoreTV.setText(String.valueOf(score));
        }
        // 评分
        mScoreLL.setOnClickListener(view -> {
            // 登录
            // 请求评分
            if (!TextUtils.isEmpty(mSid)) {
                // A tap goes through login first; only a logged-in result asks the view model for
                // the rating, and the rating observer in initViewModel opens the dialog.
                mLoginScopeCoroutines.loginWithAli(this, PageSourceHelper.getSourcePage("经典剧集详情", "评分"), mDialogFragmentCenter,
                        true, (login) -> {
                            if (login) {
                                // 已登录
                                mDetailViewModel.queryStarRating(mSid);
                            }
                        });
            }
        });
        //size
        mSizeTV.setText(seriesView.getDetailMemo());
        // source
        mSourceTV.setText(TextUtils.isEmpty(seriesView.getSource()) ? "" : "来源 ： " + seriesView.getSource());

        // One image URL feeds both loads: a center-cropped background blurred with
        // BlurTransformation(25) and decoded at 400x200, and a center-cropped icon with 5px
        // rounded corners; DiskCacheStrategy.ALL caches both the source and the transformed
        // images.
        String mImageUrl = ImageUrlHelper.INSTANCE.getImageUrl(seriesView.getImage(), 1);
        com.bumptech.glide.Glide.with(mBackgroundIV.getContext())
                .load(mImageUrl)
                .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new BlurTransformation(25))
                        .dontAnimate()
                        .override(400, 200))
                .into(mBackgroundIV);
        com.bumptech.glide.Glide.with(mHanjuIconIV.getContext())
                .load(mImageUrl)
                .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                        .transform(new CenterCrop(), new RoundedCorners(5)))
                .into(mHanjuIconIV);

    }

    /**
     * Looks up every view used later; it must run before setViews, whose listeners use these
     * fields.
     */
    private void getViews() {
        //intro head
        mTitleTV = findViewById(R.id.tv_detail_name);
        mScoreTV = findViewById(R.id.tv_detail_score);
        mScoreLL = findViewById(R.id.ll_detail_score);
        mSourceTV = findViewById(R.id.tv_detail_source);
        mSizeTV = findViewById(R.id.tv_detail_size);
        mPlayTV = findViewById(R.id.txv_detail_play);
        mNoSrcTV = findViewById(R.id.txv_detail_no_lyb);
        mRatingBar = findViewById(R.id.rating_bar);
        mBackgroundIV = findViewById(R.id.iv_detail_background);
        mHanjuIconIV = findViewById(R.id.iv_detail_hanju_icon);
        mPlayIV = findViewById(R.id.iv_detail_play);
        mPursueIV = findViewById(R.id.iv_detail_pursue);
        //tab
        mTabLayout = findViewById(R.id.tb_detail);
        mBackRL = findViewById(R.id.rl_detail_back);
        mPursueRL = findViewById(R.id.rl_detail_pursue);
        mShareRL = findViewById(R.id.rl_detail_share);
        mPlayRL = findViewById(R.id.rl_detail_play);
        mDownloadRL = findViewById(R.id.rl_detail_download);
        mViewPager = findViewById(R.id.vp_detail);
        mAppBar = findViewById(R.id.appBar_detail);
        //intro
        mIntroRL = findViewById(R.id.rl_detail_intro);
        mInfoRL = findViewById(R.id.rl_detail_info);
        // topic fragment
        mTopicFrameLayout = findViewById(R.id.topic_frameLayout);
        mTitleFrameLayout = findViewById(R.id.frameLayout_title);
        // Upgrade info
        mUpgradeInfoView = findViewById(R.id.upgradeInfoView);
    }

    private void setViews() {
        // The adapter starts empty, and setupCommentFragment fills it once the network detail
        // arrives.
        mAdapter = new BaseAdaptableFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

        setImmerseLayout(findViewById(R.id.frameLayout_title));
        if (DeviceMode.Companion.isFoldDevice(this)) {
            StatusBarUtils.setStatusBarColor(getWindow(), ColorUtils.getColor(R.color.deep_white));
        }

        if (Build.VERSION.SDK_INT >= 21) {
            //取消AppBarLayout高度变化的动画
            mAppBar.setStateListAnimator(null);
        }
        // Pull-to-refresh in the tab fragments is allowed only while the app bar is fully expanded
        // at offset 0; any collapse turns it off.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mFragment1 != null) {
                    mFragment1.setCanRefresh(verticalOffset == 0);
                }
                if (mFragment3 != null) {
                    mFragment3.setCanRefresh(verticalOffset == 0);
                }
                if (mFragment4 != null) {
                    mFragment4.setCanRefresh(verticalOffset == 0);
                }
            }
        });
        // 返回
        mBackRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 分享弹窗的监听
        mSharePopWindow.setShareListener(new SharePopListener() {
            @Override
            public void onShare(int channel) {
                // The popup reports a channel code; its name is used for tracking and the code
                // selects the share content.
                String channelName = ShareChannelHelper.getChannelName(channel);
                doShareClicked(channelName, channel);
            }

            @Override
            public void onClose() {

            }
        });
        // share
        boolean publishVersion = AppConfig.getMode() == 0;
        // Share appears only when AppConfig mode is 0 and the series is not blocked.
        boolean seriesBlocked = AppInitializer.isBlocked(mSid);
        boolean shareVisible = publishVersion && !seriesBlocked;
        mShareRL.setVisibility(shareVisible ? View.VISIBLE : View.GONE);
        mShareRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSharePopWindow != null) {
                    mSharePopWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
                }
            }
        });

        // 追剧
        mPursueRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a detail with a series view has loaded, since the
                // favorite row is built from that view.
                if (mSeriesDetail == null || mSeriesDetail.getSeriesView() == null) {
                    return;
                }
                // Whether a local favorite row exists for this sid decides between follow and
                // unfollow.
                if (null == MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid(mSid)) {
                    //添加追剧
                    int playRecord = 0;
                    SeriesView2 seriesView = mSeriesDetail.getSeriesView();
                    // The play history's item id, or 0 when there is no history, is passed as the
                    // play record, e.g. history at item 7 passes 7.
                    VideoPlayHistoryView videoPlayHistoryView = MyApplication.getRoomDatabase().getVideoPlayHistoryDao().findBySid(mSid);
                    if (videoPlayHistoryView != null) {
                        playRecord = videoPlayHistoryView.getSeriesItemId();
                    }
                    FavoriteSeriesHelper.addSeries(mSid, seriesView.getName(),
                            seriesView.getImage(), playRecord, seriesView.getConerMemo(), seriesView.getDetailMemo());
                    mPursueIV.setImageResource(R.drawable.img_shoucang);
                    // For VIP users the play button also acts as the follow button, so its icon
                    // tracks the follow state too.
                    if (VipUtils.isVip()) {
                        setPlayTVDrawable(true);
                    }
                    ToastUtils2.show(R.string.collect_success);
                    // sync
                    syncAddedSeries();

                    //统计
                    EventTracker.trackEvent(HanjuDetailActivity.this, "series_fav_count", "经典剧集详情页");
                    // sensor
                    EventBuilder eventBuilder = EventBuilder.create("series_fav_click");
                    eventBuilder.put("source", "经典剧集详情");
                    eventBuilder.put("sid", mSid);
                    eventBuilder.put("series_name", seriesView.getName());
                    eventBuilder.report();
                } else {
                    //取消追剧
                    FavoriteSeriesHelper.removeSeries(mSid);
                    mPursueIV.setImageResource(R.drawable.img_shoucang_deep_white);
                    if (VipUtils.isVip()) {
                        setPlayTVDrawable(false);
                    }
                    ToastUtils2.show(R.string.cancel_collect);
                    // sync
                    if (UserSession.isLoggedIn()) {
                        // Server removal is requested only for a logged-in user; the local row is
                        // removed either way.
                        FavoriteSyncManager.getInstance().removeSeries(mSid);
                    }
                    EventTracker.trackEvent(HanjuDetailActivity.this, "series_unfav_count", "经典剧集详情页");
                }
                // Refreshes the label after the table changes, e.g. a non-VIP user following a
                // non-variety series whose row holds item 7 sees 第7集.
                setPlayTV();
            }
        });

        // 播放
        mPlayRL.setEnabled(false);
        // Play stays disabled until handleDetailResult finds play items or forecasts.
        mPlayRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // VIP users get a follow toggle here instead of playback; it mirrors the follow
                // button but confirms with an alert instead of a toast and reports no tracking
                // events.
                if (VipUtils.isVip()) {
                    if (mSeriesDetail == null || mSeriesDetail.getSeriesView() == null) {
                        return;
                    }
                    // 会员权限，增加追剧功能
                    if (null == MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid(mSid)) {
                        //添加追剧
                        int playRecord = 0;
                        VideoPlayHistoryView videoPlayHistoryView = MyApplication.getRoomDatabase().getVideoPlayHistoryDao().findBySid(mSid);
                        if (videoPlayHistoryView != null) {
                            playRecord = videoPlayHistoryView.getSeriesItemId();
                        }
                        SeriesView2 seriesView = mSeriesDetail.getSeriesView();
                        FavoriteSeriesHelper.addSeries(seriesView.getSid(), seriesView.getName(),
                                seriesView.getImage(), playRecord, seriesView.getConerMemo(), seriesView.getDetailMemo());
                        mPursueIV.setImageResource(R.drawable.img_shoucang);
                        setPlayTV();
                        setPlayTVDrawable(true);
                        syncAddedSeries();
                        //Sweet alert
                        new SweetAlertDialog(HanjuDetailActivity.this)
                                .setTitleText("追剧成功")
                                .setContentText("追剧成功，该剧的最新动态，我们会第一时间提醒你关注")
                                .setConfirmText("朕知道了")
                                .show();
                    } else {
                        //取消追剧
                        FavoriteSeriesHelper.removeSeries(mSid);
                        mPursueIV.setImageResource(R.drawable.img_shoucang_deep_white);
                        setPlayTVDrawable(false);
                        ToastUtils2.show(R.string.cancel_collect);
                        if (UserSession.isLoggedIn()) {
                            FavoriteSyncManager.getInstance().removeSeries(mSid);
                        }
                    }
                } else {
                    // With forecasts but no play items, the first forecast's video opens in the
                    // short-video player, or nothing happens when it has no video; the playback
                    // lookup below runs only for series that are not preview-only, resolving the
                    // target with refer detail for the jump observer.
                    if (isSeriesPreview()) {
                        // 只有预告，没有可播放资源
                        List<SvrForecast> svrForecasts = mSeriesDetail.getForecasts();
                        if (svrForecasts != null && !svrForecasts.isEmpty()) {
                            SvrForecast svrForecast = svrForecasts.get(0);
                            HotVideoItem mediaData = svrForecast.getVideo();
                            if (mediaData != null) {
                                // 跳转预告视频观播页
                                Intent intent = new Intent(view.getContext(), VideoShortTopPlayActivity.class);
                                intent.putExtra("gvid", mediaData.getGvid());
                                intent.putExtra("from", "series_detail");
                                intent.putExtra("play_source_page", "经典剧集详情");
                                view.getContext().startActivity(intent);
                                EventTracker.trackEvent(view.getContext(), "short_video_click_count", "剧集详情预告");
                            }
                        }
                        return;
                    }
                    // 播放
                    mJumpViewModel.loadJumpTarget(mSid,
                            new DetailRequest("detail", mSearchRefer, mSearchWord), mSource, mMediaBlockId, false);
                }
            }
        });

        //下载
        mDownloadRL.setEnabled(false);
        // Download stays disabled until the network detail has play items or forecasts.
        mDownloadRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A preview-only series has nothing to cache, so the tap only shows the
                // wait-for-update toast.
                if (isSeriesPreview()) {
                    ToastUtils2.show(R.string.series_wait_update);
                    return;
                }
                // Caching requires login. The loading dialog opens before the permission check,
                // and the source-ref observer closes it.
                mLoginScopeCoroutines.loginWithAli(HanjuDetailActivity.this, PageSourceHelper.getSourcePage("经典剧集详情", "缓存"),
                        mDialogFragmentCenter, false, (login) -> {
                    // Only a successful login starts the permission check, with the dl_btn refer.
                    if (login) {
                        showLoadingDialog(true);
                        mJumpViewModel.checkCachePermission(mSid, new DetailRequest("dl_btn"));
                    }
                });
            }
        });
        //info
        mInfoRL.setEnabled(false);
        mInfoRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is enabled only after a detail with a series view has rendered, so
                // mSeriesDetail is set here; VIP users and blocked series get no intro panel.
                if (VipUtils.isVip() || AppInitializer.isBlocked(mSid) ||
                        mSeriesDetail.getSeriesView() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("sid", mSid);
                bundle.putString("intro", mSeriesDetail.getSeriesView().getIntro());
                int[] loction = new int[2];
                mTabLayout.getLocationOnScreen(loction);
                bundle.putInt("topMargin",  0);
                // In the spread forum layout the panel's right margin equals the side pane's
                // width, e.g. a 2200px screen gives 2200 - 1320 = 880px, so the panel covers only
                // the detail pane; otherwise the margin is 0.
                bundle.putInt("rightMargin", DeviceMode.Companion.isFoldDevice(v.getContext()) && mShowTopic &&  DeviceMode.Companion.getState(v.getContext()) == 1 ? ImageSizer.getScreenWidth(v.getContext()) - (int)(ImageSizer.getScreenWidth(v.getContext()) * 0.6f) : 0);
                final DetailIntroDialogFragment introDF = new DetailIntroDialogFragment();
                introDF.setArguments(bundle);
                // replace keeps at most one intro panel in detail_fm, and allowing state loss lets
                // the commit run even after the activity state has been saved.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top)
                        .replace(R.id.detail_fm, introDF).commitAllowingStateLoss();
                // 关闭介绍
                mTabLayout.setTabClickListener(new SlidingTabLayout.TabClickListener() {
                    @Override
                    public void onTabClick(int position) {
                        // The next tab tap dismisses the panel and then clears this one-shot
                        // listener.
                        introDF.safeDismiss();
                        // 恢复非Tab点击状态
                        mTabLayout.setTabClickListener(null);
                    }
                });
            }
        });
        // 策略是：非VIP显示缓存按钮，VIP不显示缓存按钮
        if (VipUtils.isVip()){
            // The VIP play icon starts from whether a favorite row exists.
            setPlayTVDrawable(MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid(mSid) != null);
            mDownloadRL.setVisibility(View.GONE);
        } else {
            mDownloadRL.setVisibility(View.VISIBLE);
        }

        // A limit of 2 keeps up to two pages on each side alive, so all three tabs stay loaded
        // while switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()  {
            @Override
            public void onPageSelected(int position) {
                // Events follow the page index, not the fragment type; indexes past 2 track
                // nothing.
                String event = "";
                switch (position) {
                    case 0:
                        event = "series_detail_series_count";
                        break;
                    case 1:
                        event = "series_detail_intro_count";
                        break;
                    case 2:
                        event = "series_detail_bbs_count";
                        EventTracker.trackEvent(HanjuDetailActivity.this, "bbs_open_count", "series_detail");
                        break;
                }
                if (!TextUtils.isEmpty(event)) {
                    EventTracker.trackEvent(HanjuDetailActivity.this, event);
                }
            }
        });
    }

    /**
     * True only when a detail is loaded, has no play items and has at least one forecast; a null
     * detail is never a preview.
     */
    private boolean isSeriesPreview() {
        // 如果没有播放资源，有预告
        return mSeriesDetail != null && (mSeriesDetail.getPlayItems() == null || mSeriesDetail.getPlayItems().isEmpty())
                && (mSeriesDetail.getForecasts() != null && !mSeriesDetail.getForecasts().isEmpty());
    }

    private void postSensorSeriesDetailShowEvent(String seriesName) {
        EventBuilder detailShowEventBuilder = EventBuilder.create("series_detail_show");
        detailShowEventBuilder.put("source", mSource);
        detailShowEventBuilder.put("sid", mSid);
        detailShowEventBuilder.put("series_name", seriesName);
        // The media block id is sent as an empty string unless it is positive, e.g. the default -1
        // from a missing extra becomes empty.
        detailShowEventBuilder.put("media_block_id", mMediaBlockId > 0 ? String.valueOf(mMediaBlockId) : "");
        detailShowEventBuilder.report();
    }

    /**
     * 设置播放按钮文字
     * 1、VIP显示追剧
     * 2、综艺显示播放
     * 3、已追剧显示第X集，否则显示播放
     */
    private void setPlayTV() {
        if (VipUtils.isVip()) {
            mPlayTV.setText("追剧");
        } else {
            if (mIsVariety) {
                mPlayTV.setText("播放");
            } else {
                FavoriteSeriesView seriesView = MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid(mSid);
                if (seriesView != null && seriesView.getSeriesItemId() > 0) {
                    // The episode number in the label is the one the followed series' row keeps
                    // (the play history's when it was followed), not the play history's now.
                    mPlayTV.setText("第" + seriesView.getSeriesItemId() + "集");
                } else {
                    mPlayTV.setText("播放");
                }
            }
        }
    }

    private void setPursueIV() {
        // Also re-read on resume, so a follow changed on another page shows on return.
        boolean isPursued = MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid(mSid) != null;
        mPursueIV.setImageResource(isPursued ? R.drawable.img_shoucang : R.drawable.img_shoucang_deep_white);
    }

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("detail");
        // Series fields are filled only when the sid and a series view are both present; favorite
        // is 1 when a local row exists and 0 otherwise.
        if (!TextUtils.isEmpty(mSid) && mSeriesDetail != null && mSeriesDetail.getSeriesView() != null) {
            data.setSid(mSid);
            data.setSeriesName(mSeriesDetail.getSeriesView().getName());
            data.setSeriesId(SeriesIdHelper.parseSeriesId(mSid));
            data.setFavorite(
                    MyApplication.getRoomDatabase().getFavoriteSeriesDao().findBySid(mSid) != null ? 1 : 0
            );
        }
        ScreenshotReportData reportData = new ScreenshotReportData();
        // The live flag and forum type go into the report data; forum stays unset until a detail
        // has loaded.
        reportData.setLive(mLive);
        if (mSeriesDetail != null) {
            reportData.setForum(mSeriesDetail.getForumType());
        }
        data.setReportData(ScreenshotDataBuilder.build(reportData));
        // Sharing the screenshot is turned off while page index 2, the forum tab when three tabs
        // exist, is showing.
        if (mViewPager != null && mViewPager.getCurrentItem() == 2) {
            data.setShareAllowed(false);
        } else {
            data.setShareAllowed(true);
        }
        return data;
    }

    private void doShareClicked(String channelName, int code) {
        // Stops when no series view is loaded or the factory has no content for the channel;
        // otherwise it tracks channel and referer, shares with the numeric id parsed from the sid,
        // then closes the popup.
        if (mSeriesDetail == null || mSeriesDetail.getSeriesView() == null) {
            return;
        }
        ShareContent shareBean = ShareContentFactory.create(mSeriesDetail.getSeriesView(), code);
        if (shareBean == null) {
            return;
        }
        EventTracker.trackEvent(this, "share_series_channel_count", channelName);
        EventTracker.trackEvent(this, "share_series_referer_count", "detail");
        ShareChannelHelper.getInstance().share(ShareUtils.getShareManager(this), mSid,
                SeriesIdHelper.parseSeriesId(mSid), shareBean, code);
        if (null != mSharePopWindow) {
            mSharePopWindow.safeDismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ShareUtils after the base handling, so share flows started from
        // this page can complete.
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    private PlayItem getCurrentFocusPlayItem() {
        // Linear search for the play item whose episode id equals the number parsed from mSid;
        // returns null when there is no detail, no items or no match.
        if (mSeriesDetail != null && mSeriesDetail.getPlayItems() != null) {
            int playId = SeriesIdHelper.parseSeriesId(mSid);
            for (PlayItem playItem : mSeriesDetail.getPlayItems()) {
                if (playItem.getEpisodeId() == playId) {
                    return playItem;
                }
            }
        }
        return null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws when a subscriber registers twice, so registration is checked first on
        // every resume.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        setPursueIV();
        DialogLifecycleHelper.resume(mDialogFragmentCenter, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered on each pause, so ProgramResult events posted while paused do not reach
        // onEventMainThread.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgramResult result) {
        // Runs on the main thread; a non-null program list, even an empty one, sets mLive to 1,
        // and nothing resets it.
        if (result.getPrograms() != null) {
            mLive = 1;
        }
    }

    /**
     * @param drawableLeft 是否已追剧
     */
    public void setPlayTVDrawable(boolean drawableLeft) {
        // The separate play icon is hidden and the label gets unpursuit_orange when followed or
        // play_orange otherwise; setBounds is needed because setCompoundDrawables draws with the
        // drawable's existing bounds.
        mPlayIV.setVisibility(View.GONE);
        Drawable drawable =
                getResources().getDrawable(drawableLeft ? R.drawable.unpursuit_orange : R.drawable.play_orange);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mPlayTV.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DeviceMode.Companion.isFoldDevice(this)) {
            // State 1 takes the forum out of the tabs and applies the spread layout when the forum
            // is shown; going from 1 to 0 restores the forum tab and the single pane.
            int state = DeviceMode.Companion.getState(this);
            if (state == 1) {
                // 平屏
                int currentTab = mTabLayout.getCurrentTab();
                mTabLayout.setCurrentTab(0);
                mAdapter.removeTopicFragment();
                if (mDeviceState == 0 && currentTab >= mAdapter.getCount() ) {
                    mTabLayout.setCurrentTab(mAdapter.getCount() - 1);
                } else {
                    mTabLayout.setCurrentTab(currentTab);
                }
                changeToHuaWeiSpreadState(mShowTopic);
            } else if (mDeviceState == 1 && state == 0) {
                // 立屏
                int currentTab = mTabLayout.getCurrentTab();
                mTabLayout.setCurrentTab(0);
                mAdapter.recoverTopicFragment();
                mTabLayout.setCurrentTab(currentTab);
                changeToHuaWeiSpreadState(false);
            }
            // Stored only after both branches have compared the old state, so the next change is
            // measured against this one.
            mDeviceState = DeviceMode.Companion.getState(this);
            // Any tab other than the first then ends on index 1, which overrides the restore
            // above.
            if (mTabLayout.getCurrentTab() != 0) {
                mTabLayout.setCurrentTab(1, true);
            }
            mTabLayout.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // VideoBackHandler gets the key first, and a true result consumes it.
        if (VideoBackHandler.handleKeyDown(this, keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VideoBackHandler.handleKeyUp(this);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The back press reaches the default handling only when VideoBackHandler does not consume
        // it.
        if (VideoBackHandler.handleBack(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        // Fold devices keep the layout set by onConfigurationChanged; all other devices drop back
        // to the single-pane layout.
        if (DeviceMode.Companion.isFoldDevice(this)) {
            return;
        }
        changeToHuaWeiSpreadState(false);
    }

    /**
     * 切换折叠设备展开状态下的布局
     * @param spread true 开启 false 关闭
     */
    private void changeToHuaWeiSpreadState(boolean spread) {
        if (spread) {
            // 展开
            ViewGroup.LayoutParams layoutParams = mAppBar.getLayoutParams();
            // The app bar, pager and title take 60% of the screen width and the forum pane takes
            // the rest, e.g. a 2200px screen gives 1320px and 880px.
            layoutParams.width = (int)(ImageSizer.getScreenWidth(this) * 0.6f);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAppBar.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams detailViewPage = mViewPager.getLayoutParams();
            detailViewPage.width = layoutParams.width;
            detailViewPage.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mViewPager.setLayoutParams(detailViewPage);

            ViewGroup.LayoutParams layoutForTopic = mTopicFrameLayout.getLayoutParams();
            layoutForTopic.width = ImageSizer.getScreenWidth(this) - layoutParams.width;
            layoutForTopic.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mTopicFrameLayout.setLayoutParams(layoutForTopic);
            mTopicFrameLayout.setVisibility(View.VISIBLE);
            // 特殊处理，不能让title位于topic上
            ViewGroup.LayoutParams layoutForTitle = mTitleFrameLayout.getLayoutParams();
            layoutForTitle.width = layoutParams.width;
            layoutForTitle.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mTitleFrameLayout.setLayoutParams(layoutForTitle);
        } else {
            // The side pane is hidden, and the app bar, pager and title return to full width.
            mTopicFrameLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutForHeads = mAppBar.getLayoutParams();
            layoutForHeads.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutForHeads.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAppBar.setLayoutParams(layoutForHeads);

            ViewGroup.LayoutParams layout = mViewPager.getLayoutParams();
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mViewPager.setLayoutParams(layout);

            ViewGroup.LayoutParams layoutForTitle = mTitleFrameLayout.getLayoutParams();
            layoutForTitle.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutForTitle.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mTitleFrameLayout.setLayoutParams(layoutForTitle);
        }
    }

    /** A series just added to 追剧 goes to the server. */
    private void syncAddedSeries() {
        // Server sync is requested only for a logged-in user, while FavoriteSeriesSync is told
        // about the series in every case.
        if (UserSession.isLoggedIn()) {
            FavoriteSyncManager.getInstance().requestSync(true);
        }
        FavoriteSeriesSync.getInstance().addSeries(mSid);
    }
}
