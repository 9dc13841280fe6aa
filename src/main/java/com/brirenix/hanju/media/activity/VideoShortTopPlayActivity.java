/*
 * Shows a short video in a top player with a detail panel below it. onCreate builds one argument
 * Bundle, either from the intent extras or, for a deep link with the expected scheme, from its
 * query. It gives that Bundle to a play fragment and a detail fragment and hands both to a
 * VideoFixer, which places them in the video and detail containers. The detail fragment drives the
 * play fragment through setPlayListener and listens to the resizable parent layout. onResume and
 * onPause bracket a stay-time measurement that is reported only when the Bundle carried abTest.
 */
package com.brirenix.hanju.media.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppFeatureUtils;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.PlayStatTracker;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.fragment.ShortVideoPlayFragment;
import com.brirenix.hanju.module.screenshot.ScreenShotData;
import com.brirenix.hanju.s.l.DeeplinkConfig;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.tv_library.media.tracker.VideoFixer;
import com.brirenix.hanju.ui.fragments.ShortVideoDetailFragment;
import com.brirenix.hanju.ui.view.ChangeTopSizeLayout;
import com.brirenix.hanju.youngmode.helper.YoungModeHelper;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.share.ShareUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 顶部播放短视频，下方为详情界面
 */
public class VideoShortTopPlayActivity extends BaseHJFragmentActivity {

    private int mDeviceState = 0;
    private final boolean mNeedAdaptHuaWeiFold = false;
    // 来源
    private String mOrigin;
    private ShortVideoPlayFragment mPlayFragment;
    // 播放详情页
    private ShortVideoDetailFragment mDetailFragment;
    // 动态详情页
    private ShortVideoDetailFragment mPostFragment;
    // 实现计算停留时长的AB测试
    private boolean mAbTest;
    /**
     * Set on every onResume and read in onPause, so each foreground span is timed on its own.
     */
    private long mStartTime;
    private VideoFixer mVideoFixer;
    /**
     * Last known screen width, compared in onConfigurationChanged to detect a resize without an
     * orientation change.
     */
    private int mScreenWidth;
    /**
     * Last known orientation; a change here makes onConfigurationChanged return early.
     */
    private int mOrientation;

    private ChangeTopSizeLayout mParentLayout;

    private FrameLayout mVideoPlayLayout;
    private FrameLayout mVideoDetailLayout;
    private FrameLayout mNewCommentLayout;

    private void initViews() {
        mParentLayout = findViewById(R.id.parent_layout);
        // The base height is the 16:9 height of the screen's shorter side, so it stays the same
        // whether the screen is held upright or sideways.
        mParentLayout.setBaseHeight(getVideoHeight());

        ImageSizer.adaptLayout(findViewById(R.id.video_frame_layout), this);

        mVideoPlayLayout = findViewById(R.id.video_frame_layout);
        mVideoDetailLayout = findViewById(R.id.video_detail_layout);
        mNewCommentLayout = findViewById(R.id.news_comment_layout);
    }

    private int getVideoHeight() {
        DisplayMetrics metrics = ImageSizer.getDisplayMetrics(this);
        // Example: a 1080x2340 display gives min 1080, and 1080 * 9 / 16 = 607.5, truncated to
        // 607.
        return (int)(Math.min(metrics.heightPixels, metrics.widthPixels) * 9f/16);
    }

    /**
     * 华为折叠屏展开状态下调整布局
     */
    private void changeToHuaWeiSpreadState(boolean fullscreenMode, boolean doubleColumns) {
        // Spread layout with two columns: the video and detail columns take 3/5 of the screen
        // width and the comment column takes the rest. Example: width 2200 gives a video of 1320
        // by 742 (1320 * 9 / 16 = 742.5 truncated) and a comment column of 880.
        if (fullscreenMode && doubleColumns) {
            int videoPlayWidth = (int) (ImageSizer.getScreenWidth(this) * 3.0f / 5);
            int videoPlayHeight = (int) (ImageSizer.getScreenWidth(this) * 3.0f / 5 * 9f / 16);
            ViewGroup.LayoutParams playLp = mVideoPlayLayout.getLayoutParams();
            playLp.width = videoPlayWidth;
            playLp.height = videoPlayHeight;
            mVideoPlayLayout.setLayoutParams(playLp);

            ViewGroup.LayoutParams detailLp = mVideoDetailLayout.getLayoutParams();
            detailLp.width = videoPlayWidth;
            detailLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoDetailLayout.setLayoutParams(detailLp);

            ViewGroup.LayoutParams newsLp = mNewCommentLayout.getLayoutParams();
            newsLp.width = ImageSizer.getScreenWidth(this) - videoPlayWidth;
            newsLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mNewCommentLayout.setLayoutParams(newsLp);

            mNewCommentLayout.setVisibility(View.VISIBLE);
        } else {
            // In every layout other than the full-screen two-column case, the comment column is
            // hidden; only the two-column case also stretches the detail container to fill the
            // parent.
            if (!doubleColumns) {
                mVideoFixer.setLandscape(false);
                mNewCommentLayout.setVisibility(View.GONE);
            } else {
                mVideoFixer.setLandscape(true);
                ViewGroup.LayoutParams detailLp = mVideoDetailLayout.getLayoutParams();
                detailLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                detailLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mVideoDetailLayout.setLayoutParams(detailLp);

                mNewCommentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ScreenShotData createScreenShotData() {
        ScreenShotData data = new ScreenShotData("play");
        if (mPlayFragment != null) {
            mPlayFragment.adjustScreenShotData(data);
        }
        return data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the detail fragment, then to the post fragment, then to the
        // VideoFixer. The activity closes only if none of them consumes it.
        if (mDetailFragment != null && mDetailFragment.handleBackPressed()) {
            return;
        }
        if (mPostFragment != null && mPostFragment.handleBackPressed()) {
            return;
        }
        if (mVideoFixer.consumeBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        // On an orientation change, only the new orientation is recorded and the method returns,
        // so mScreenWidth is not refreshed in that call.
        if (newOrientation != mOrientation) {
            mOrientation = newOrientation;
            return;
        }

        // With the orientation unchanged, a different screen width is treated as a resize.
        boolean resize = ImageSizer.getScreenWidth(this) != mScreenWidth;
        if (resize) {
            boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            mVideoFixer.setLandscape(isPortrait);
        }

        // Stores the width for the next comparison.
        mScreenWidth = ImageSizer.getScreenWidth(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 设置沉浸式状态栏
        StatusBarUtils.setStatusBarColor(getWindow(), ColorUtils.getColor(R.color.transparent));
        setContentView(R.layout.activity_video_top_play);
        // Captures the baselines that onConfigurationChanged compares against.
        mOrientation = getResources().getConfiguration().orientation;
        mScreenWidth = ImageSizer.getScreenWidth(this);
        Bundle bundle = getIntent().getExtras();
        Uri uri = getIntent().getData();
        // A deep link with the expected scheme replaces the intent extras with a fresh Bundle. If
        // gvid is empty, that Bundle stays empty and no origin is set.
        if (uri != null && DeeplinkConfig.schemeUri.getScheme().equals(uri.getScheme())) {
            bundle = new Bundle();
            // 处理传进来的gvid
            String gvid = uri.getQueryParameter("gvid");
            if (!TextUtils.isEmpty(gvid)) {
                bundle.putString("gvid", gvid);
                bundle.putString("from", "share");
            }
            // 有传进来的fr时进行打点统计
            String fr = uri.getQueryParameter("fr");
            if (!TextUtils.isEmpty(fr)) {
                Map<String, String> values = new HashMap<>();
                values.put("fr", fr);
                values.put("url", "openVideo");
                EventTracker.trackEvent(this, "app_open_by_deeplink", values);
            }
            // 青少年模式
            if (YoungModeHelper.isYoungMode()) {
                YoungModeHelper.showYoungModeHint(this);
                finish();
                return;
            }
        }
        // The bundle is null when the activity starts with no extras and no matching link; mAbTest
        // then stays false and both fragments receive null arguments.
        if (bundle != null) {
            mAbTest = bundle.getBoolean("abTest", false);
            mOrigin = bundle.getString("from");
        }
        initViews();
        // 初始化viewprovider
        DanmakuViewProvider viewProvider = new DanmakuViewProvider(this);
        HJDanmakuView danmakuView = new HJDanmakuView(this);
        danmakuView.loadDanmaku("full_screen");
        viewProvider.registerView(R.id.danmaku_view, danmakuView);
        HJDanmakuView floatDanmakuView = findViewById(R.id.float_danmaku_view);
        floatDanmakuView.loadDanmaku("float");
        viewProvider.registerView(R.id.float_danmaku_view, floatDanmakuView);
        // 初始化播放界面容器
        mPlayFragment = new ShortVideoPlayFragment();
        // The play fragment and the detail fragment receive the same Bundle instance.
        mPlayFragment.setArguments(bundle);
        mPlayFragment.setDanmakuViewProvider(viewProvider);
        mPlayFragment.setChangeTopSizeLayout(mParentLayout);
        // 初始化详情界面容器
        mDetailFragment = new ShortVideoDetailFragment();
        mDetailFragment.setArguments(bundle);
        mDetailFragment.setPlayListener(mPlayFragment);
        mParentLayout.setChangeTopSizeListener(mDetailFragment);

        mVideoFixer = new VideoFixer(this);
        boolean isPad = ImageSizer.isPad(this);
        // Style 1 is used on a pad that is not in landscape; every other case uses style 2.
        int style = isPad && !ScreenUtils.isLandscapeScreen(this) ? 1 : 2;

        // pad竖屏时标记横屏点击播放
        if (AppFeatureUtils.isPadLayout(this) && isPad) {
            // Adds the pad-layout flag to the Bundle that was already passed to both fragments.
            if (bundle != null && !ScreenUtils.isLandscapeScreen(this)) {
                bundle.putBoolean("pad_screen_horizontal_click_play", true);
            }
        }

        mVideoFixer.attachFragments(
                R.id.video_frame_layout, mPlayFragment,
                R.id.video_detail_layout, mDetailFragment,
                style);

        // Pads start with landscape off and phones with landscape on.
        if (isPad) {
            mVideoFixer.setLandscape(false);
        } else {
            mVideoFixer.setLandscape(true);
        }
    }

    /**
     * 分屏模式变化时
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tracking is stopped on every pause, although onResume starts it only when mAbTest is
        // set.
        PlayStatTracker.stopTracking();
        if (mAbTest) {
            // Converts the elapsed time to whole seconds; for example, 90,500 ms becomes 90.
            long duration = (System.currentTimeMillis() - mStartTime) / 1000;
            // Negative spans and spans of a full day (86400 s) or longer are dropped and not
            // reported.
            if (duration >= 0 && duration < 86400) {
                EventTracker.trackEvent(this, "short_video_stay_time_f0", duration);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
        if (mAbTest) {
            PlayStatTracker.startTracking(1, mOrigin);
        }
    }
}
