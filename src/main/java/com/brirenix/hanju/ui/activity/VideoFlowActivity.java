/*
 * Runs a vertical feed of short videos that plays one item at a time in a small inline player and
 * can expand an item into a detail view. onCreate connects the list, its adapter and a paging
 * agent. The agent asks the view model for the next page, keyed by a video id. The view model's
 * page data comes back through an observer that feeds the agent and the visibility detector. The
 * adapter reports taps and focus changes through the click callback, and this activity turns them
 * into player fragments, detail fragments, scrolling or follow requests. onResume and onPause
 * bracket each visit for play counting and stay-time events.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ContextUtils;
import com.brirenix.hanju.common.PlayStatTracker;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.FlowPageData;
import com.brirenix.hanju.model2.data.bean.FollowUserResult;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideoItem;
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel;
import com.brirenix.hanju.model2.lifecycle.ShortVideoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.logic.video.GvidProvider;
import com.brirenix.hanju.logic.video.PlayCounter;
import com.brirenix.hanju.data.cache.VideoAuthorRepository;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tools.listVisibility.ListItemVisibilityDetector;
import com.brirenix.hanju.tv_library.media.tracker.VideoTracker;
import com.brirenix.hanju.ui.adapters.VideoFlowAdapter;
import com.brirenix.hanju.ui.adapters.VideoFlowDelegateAdapter;
import com.brirenix.hanju.ui.fragments.ShortVideoDetailFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.FixScrollRecyclerView;
import com.ralmeza.common.base.click.FastClickUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.brirenix.hanju.common.ScreenUtils;
import com.ralmeza.common.share.ShareUtils;

import org.litepal.LitePalApplication;

/**
 * Description:
 *     短视频流播放页
 * @See
 *     VideoFlowDelegateAdapter
 */
public class VideoFlowActivity extends BaseHJFragmentActivity implements
        VideoFlowAdapter.VideoFlowClickCallback, ShortVideoPlayFragment.PlayCallback {


    private FixScrollRecyclerView mRecyclerView;
    private VideoFlowDelegateAdapter mAdapter;
    private PageRequestAgent<SvrRecommendHotVideoItem> mPageAgent;
    private ShortVideoViewModel mShortVideoViewModel;
    private ListItemVisibilityDetector mVisibilityDetector;
    private VideoTracker mVideoTracker;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private DialogFragmentCenter mDialogFragmentCenter;
    private FollowUserViewModel mFollowUserViewModel;
    /**
     * Starts at Long.MAX_VALUE until the first successful page arrives. onResume passes it to the
     * author repository to decide whether follow states must be resynced. It is set to the current
     * time after each successful page and after each resync.
     */
    private long mDataRefreshTime = Long.MAX_VALUE;
    private DanmakuViewProvider mDanmakuViewProvider;
    /**
     * Holds the inline player last created in onVideoStartTinyPlay and stays null until then. The
     * share and danmaku callbacks check it for null, while the detail fragments receive it as-is.
     */
    private ShortVideoPlayFragment mPlayFragment;
    /**
     * Read from the "abTest" extra; it gates both the play-stat start and the stay-time event.
     */
    private boolean mABTest;
    private String mOrigin;
    /**
     * Set on every onResume so that onPause can compute the seconds spent on screen.
     */
    private long mStartTime;
    private String mSourcePage; // 来源页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Use black theme for statusbar.
        StatusBarUtils.setStatusBarColor(getWindow(), 0xff000000);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_flow);

        // Initial toolbar.
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        // Both helpers are created before the adapter because the adapter and the follow-click
        // flow both take them.
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
        mDialogFragmentCenter = new DialogFragmentCenter(this);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new VideoFlowDelegateAdapter(mLoginScopeCoroutines, layoutManager);
        mAdapter.getVideoFlowAdapter().setVideoFlowClickCallback(this);
        mAdapter.getVideoFlowAdapter().setDialogFragmentCenter(mDialogFragmentCenter);
        mRecyclerView.setAdapter(mAdapter);

        // 详情页相关：
        mVisibilityDetector = new ListItemVisibilityDetector(mRecyclerView, mAdapter.getList());
        mVisibilityDetector.start();
        mVideoTracker = new VideoTracker(this);
        mDanmakuViewProvider = new DanmakuViewProvider(this);
        HJDanmakuView danmakuView = new HJDanmakuView(this);
        danmakuView.loadDanmaku("full_screen");
        // Registers the danmaku view for the inline player area under the video_fragment id.
        mDanmakuViewProvider.registerView(R.id.video_fragment, danmakuView);
        // initDanmakuView first adds views carrying the two floating ids to the content root;
        // those ids are then registered with the provider without a view instance.
        initDanmakuView();
        mDanmakuViewProvider.registerView(R.id.full_screen_detail_top_float_danmaku_view, null);
        mDanmakuViewProvider.registerView(R.id.full_screen_detail_float_danmaku_view, null);

        mShortVideoViewModel= ViewModelProviders.of(this).get(ShortVideoViewModel.class);
        // Page results for the feed arrive here as error, partial (loading) or success states.
        mShortVideoViewModel.getFlowPageData().observe(this, new DataObserver<FlowPageData>() {
            @Override
            public void onError(@Nullable FlowPageData data) {
                // Marks the agent's load as failed and switches the load-more footer into its
                // error state.
                mPageAgent.onLoadFailed();
                mAdapter.getLoadMoreAdapter().setSuccessOrError(true);
            }

            @Override
            public void onLoading(@Nullable FlowPageData data) {
                // Partial data that is null is ignored. Otherwise it is handed to the agent like a
                // page, without changing the footer.
                if (data == null) {
                    return;
                }
                mPageAgent.onDataLoaded(data);
                mVisibilityDetector.refreshDetectorItemPos();
            }

            @Override
            public void onSuccess(@NonNull FlowPageData data) {
                // A page without a playable first item ends paging: the footer shows no more
                // content, and the refresh time is left unchanged.
                if (data.getFirstItem() == null || data.getFirstItem().getVideo() ==  null) {
                    mAdapter.getLoadMoreAdapter().setHasMore(false);
                } else {
                    mDataRefreshTime = System.currentTimeMillis();
                    mPageAgent.onDataLoaded(data);
                    mVisibilityDetector.refreshDetectorItemPos();
                    mAdapter.getLoadMoreAdapter().setSuccessOrError(false);
                    // On the initial page a single item is not enough to keep paging, while any
                    // later page counts as long as it is non-empty. For example, an initial page
                    // of 1 item sets hasMore to false, but a later page of 1 item sets it to true.
                    mAdapter.getLoadMoreAdapter().setHasMore(data.getItems() != null
                            && (data.isInitPage() ? data.getItems().size() > 1 : !data.getItems().isEmpty()));
                }
            }
        });
        mFollowUserViewModel = new ViewModelProvider(this).get(FollowUserViewModel.class);
        // Each follow result is pushed into the adapter so the author buttons show the new state.
        mFollowUserViewModel.getMFollowUserLiveData().observe(this, new Observer<FollowUserResult>() {
            @Override
            public void onChanged(FollowUserResult followUserResult) {
                mAdapter.getVideoFlowAdapter().updateFollowState(followUserResult);
            }
        });

        mPageAgent = new PageRequestAgent<SvrRecommendHotVideoItem>() {
            @Override
            protected void requestPage(int requestId, int page, boolean isRetry) {
                String gvid = GvidProvider.getInstance().getCurrentGvid();
                // Prefers the globally current gvid and falls back to the adapter's last video
                // when that is empty.
                if (TextUtils.isEmpty(gvid)) {
                    gvid = mAdapter.getVideoFlowAdapter().getLastVideoGvid();
                }

                mShortVideoViewModel.requestFlowPage(gvid, "flow_detail",
                        mAdapter.getVideoFlowAdapter().getAllGvids());
            }
        };
        // Paging is driven by the agent watching this list and adapter, with a preload count of 2.
        mPageAgent.setPreloadCount(2);
        mPageAgent.attachRecyclerView(mRecyclerView);
        mPageAgent.attachAdapter(mAdapter);

        // 接收 intent 参数
        Bundle bundle = getIntent().getExtras();
        // Without extras, onCreate requests no initial page and sends no entry event.
        if (bundle != null) {
            mABTest = bundle.getBoolean("abTest", false);
            HotVideoItem shortVideo = (HotVideoItem) bundle.getSerializable("shortVideo");
            mOrigin = bundle.getString("from");
            mSourcePage = bundle.getString("play_source_page");
            if (shortVideo != null) {
                // The feed is seeded from the entry video; the observer above handles the page
                // that results.
                mShortVideoViewModel.requestInitFlowPage(shortVideo, mOrigin);
            }
            EventTracker.onEvent(this, "short_video_flow_enter_count", mOrigin);
        }
    }

    /**
     * Adds two floating danmaku views to the content root. The check on the first id keeps a
     * repeat call from adding them twice. Both views share one full-width, wrap-content layout
     * params object.
     */
    private void initDanmakuView() {
        ViewGroup decorView = findViewById(android.R.id.content);
        HJDanmakuView floatDanmakuView = findViewById(R.id.full_screen_detail_top_float_danmaku_view);
        if (floatDanmakuView == null) {
            floatDanmakuView = new HJDanmakuView(this);
            floatDanmakuView.setId(R.id.full_screen_detail_top_float_danmaku_view);
            ViewGroup.LayoutParams layoutParams
                    = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top floating view is offset down by the tiny title height.
            floatDanmakuView.setTranslationY(ResUtil.getDimension(R.dimen.tiny_title_height));
            decorView.addView(floatDanmakuView, layoutParams);
            floatDanmakuView.loadDanmaku("top_float");

            floatDanmakuView = new HJDanmakuView(this);
            floatDanmakuView.setId(R.id.full_screen_detail_float_danmaku_view);
            // The second view sits below a 16:9 area as wide as the screen, plus a margin. For
            // example, a 1080 px wide screen gives 607.5 px plus the margin.
            floatDanmakuView.setTranslationY(ScreenUtils.getScreenWidth() * 9f / 16f +  ResUtil.getDimension(R.dimen.float_danmaku_top_margin));
            decorView.addView(floatDanmakuView, layoutParams);
            floatDanmakuView.loadDanmaku("float");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every item for the new configuration. The resize is posted so the tracker reads
        // the list's width and height after layout.
        mAdapter.notifyDataSetChanged();
        mRecyclerView.post(() -> mVideoTracker.resizeContainer(mRecyclerView.getWidth(), mRecyclerView.getHeight()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so that share flows started from this screen can complete.
        ShareUtils.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The tracker gets the first chance to consume back; the default handling runs only when
        // it returns false.
        if (!VideoTracker.handleBackPressed2(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
        // Resetting here means the play count sent in onPause covers only this visible stretch.
        PlayCounter.reset();
        if (mABTest) {
            // 进入短视频流式播放
            PlayStatTracker.start(2, mOrigin);
        }

        // 检查关注状态是否需要刷新
        if (VideoAuthorRepository.getInstance().needRefresh(mDataRefreshTime)) {
            mDataRefreshTime = System.currentTimeMillis();
            mAdapter.getVideoFlowAdapter().syncFollowState();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop is called on every pause, while start only happens when the AB flag is set.
        PlayStatTracker.stop();
        if (mABTest) {
            long endTime = System.currentTimeMillis();
            // Whole seconds on screen. Values below zero, or of one day or more, are dropped. For
            // example, 90 500 ms gives 90, which is sent.
            long stayTime = (endTime - mStartTime) / 1000;
            if (stayTime >= 0 && stayTime < 24 * 60 * 60) {
                EventTracker.onEvent(this,
                        "short_video_stay_time_f1", stayTime);
            }
        }

        // The count is sent as a string and then cleared, so the next visit starts from zero.
        EventTracker.onEvent(this, "short_video_flow_play_once_play_count",
                String.valueOf(PlayCounter.getCount()));
        PlayCounter.reset();
    }

    @Override
    public void onFocusTiny(boolean focus) {
        if (focus) {
            // Gaining focus scrolls to the item after the highlighted one, with 100 passed as the
            // scroll duration. The scroll is skipped when the fast-click guard trips.
            if (!FastClickUtils.isFastClick()) {
                mRecyclerView.smoothScrollToPosition(
                        mAdapter.getVideoFlowAdapter().getHighlightPos() + 1, 100);
            }
        } else {
            // Losing focus writes the current highlight position back into the adapter.
            mAdapter.getVideoFlowAdapter().setHighlightPos(
                    mAdapter.getVideoFlowAdapter().getHighlightPos());
        }
    }

    @Override
    public void onVideoStartTinyPlay(View view, HotVideoItem shortVideo) {
        // A new inline player is built only when the tracker accepts the view as its anchor. The
        // player runs in flow control style and skips refresh. This activity is its callback, and
        // the player shares the danmaku provider.
        if (mVideoTracker.attachAnchor(view, mRecyclerView)) {
            mPlayFragment = new ShortVideoPlayFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("shortVideo", shortVideo);
            bundle.putString("from", "flow_detail");
            bundle.putInt("video_play_mode", 0);
            bundle.putBoolean("skipRefresh", true);
            bundle.putString("ctrl_style", "flow");
            bundle.putString("play_source_page", mSourcePage);
            mPlayFragment.setArguments(bundle);
            mPlayFragment.setShortVideoPlayCallback(this);
            mPlayFragment.setDanmakuViewProvider(mDanmakuViewProvider);
            mVideoTracker.showTinyFragment(mPlayFragment);
        }
    }

    /**
     * Play completion and size changes need no handling on this screen.
     */
    @Override
    public void onPlayComplete() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onVideoShareClicked() {
        // Forwards to the current inline player and does nothing before one exists.
        if (mPlayFragment != null) {
            mPlayFragment.showSpeedPlayAndShare();
        }
    }

    @Override
    public void onVideoSendDanmakuClicked() {
        // Same guard as for share: this does nothing until an inline player has been created.
        if (mPlayFragment != null) {
            mPlayFragment.startSendDanmaku();
        }
    }

    @Override
    public void onVideoDetailClicked(View view, final HotVideoItem video, String triggerReason) {
        // On large screens, or when the tracker cannot shrink the player for this view, the detail
        // opens as a separate activity. Otherwise a detail fragment is shown beside the mini
        // player, and it is wired to the current player, which may still be null. The open-detail
        // event is sent in both cases.
        if (ContextUtils.DeviceMode.isLargeScreen(view.getContext())
                || !mVideoTracker.enterMiniStyleForView(view)) {
            Intent intent = new Intent();
            intent.setClass(this, VideoShortTopPlayActivity.class);
            intent.putExtra("shortVideo", video);
            intent.putExtra("from", "feed");
            intent.putExtra("trigger_reason", triggerReason);
            intent.putExtra("play_source_page", mSourcePage);
            startActivity(intent);
        } else {
            // 展示详情fragment
            ShortVideoDetailFragment fragment = new ShortVideoDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gvid", video.getGvid());
            bundle.putString("scene", "video_flow");
            bundle.putString("trigger_reason", triggerReason);
            bundle.putString("detail_show_source_page", "短视频流式播放");
            fragment.setArguments(bundle);
            fragment.setPlayListener(mPlayFragment);
            mVideoTracker.showDetailFragment(fragment);
        }
        EventTracker.onEvent(this, "short_video_flow_open_detail_count");
    }

    @Override
    public void onVideoAuthorFollowClicked(int authorId, boolean like) {
        // The click is reported before the login check, so taps by logged-out users are counted
        // too. Those users get a login prompt and no follow request is sent.
        VideoStatReporter.INSTANCE.reportFollowClick(authorId, like, "短视频流式播放");
        if (!UserSession.isLoggedIn()) {
            mLoginScopeCoroutines.loginWithAli(VideoFlowActivity.this,
                    PageSourceHelper.buildSource("短视频流式播放", "关注UP主"),
                    mDialogFragmentCenter, true, null);
            return;
        }
        mFollowUserViewModel.followOrUnfollowUser(authorId, like);
        // The follow-count event is sent only for follows, not for unfollows.
        if(like) {
            EventTracker.onEvent(LitePalApplication.getContext(), "short_video_author_follow_count", "short_video_flow");
        }
    }

    @Override
    public void onVideoFlowAdjustPosition(int index, int duration) {
        mRecyclerView.smoothScrollToPosition(index, duration);
    }

    @Override
    public void onExtendDetail(HotVideoItem video) {
        if (video == null) {
            return;
        }
        // Mirrors the fragment branch of onVideoDetailClicked, but with no anchor view and the
        // trigger fixed to "paragraph". When the tracker refuses mini style, nothing opens.
        if (mVideoTracker.enterMiniStyle()) {
            // 展示详情fragment
            ShortVideoDetailFragment fragment = new ShortVideoDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gvid", video.getGvid());
            bundle.putString("scene", "video_flow");
            bundle.putString("trigger_reason", "paragraph");
            bundle.putString("detail_show_source_page", "短视频流式播放");
            fragment.setArguments(bundle);
            fragment.setPlayListener(mPlayFragment);
            mVideoTracker.showDetailFragment(fragment);
        }
    }
}
