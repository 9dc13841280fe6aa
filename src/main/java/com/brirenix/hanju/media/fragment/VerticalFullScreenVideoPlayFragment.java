/*
 * Plays a vertical short-video feed inside a fragment and switches it between tiny, top (portrait)
 * and full-screen play styles. The set-up runs in lifecycle order: onCreate saves window and
 * status bar state and creates a disabled orientation detector. onCreateView builds the video
 * view, seek bar and volume overlay. onActivityCreated builds the repo from the arguments, wraps
 * it in a ShortVideoBridge whose hooks forward to the host callback and the stat reporter,
 * attaches two danmaku consoles, and then starts playback. The host talks to the fragment through
 * VerticalFullScreenVideoCallback and DanmakuViewProvider, and each style method pauses or resumes
 * the matching danmaku view.
 */
package com.brirenix.hanju.media.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ContextUtils;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.MobileNetTipper;
import com.brirenix.hanju.common.StatusBarUtils;
import com.brirenix.hanju.common.TouchInterceptor;
import com.brirenix.hanju.common.VideoPlaySystemUiHelper;
import com.brirenix.hanju.media.VideoLifecycle;
import com.brirenix.hanju.media.VideoThumbHelper;
import com.brirenix.hanju.media.danmaku.DanmakuColorStore;
import com.brirenix.hanju.media.danmaku.DanmakuController;
import com.brirenix.hanju.media.danmaku.DanmakuPresenter;
import com.brirenix.hanju.media.danmaku.DanmakuShowController;
import com.brirenix.hanju.media.danmaku.DanmakuViewProvider;
import com.brirenix.hanju.media.danmaku.SubDanmakuConsole4;
import com.brirenix.hanju.danmaku.DanmakuConfig;
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView;
import com.brirenix.hanju.media.implement.PlayerBridgeEx;
import com.brirenix.hanju.media.implement.VideoBridgeBase;
import com.brirenix.hanju.media.implement.VideoViewFactory;
import com.brirenix.hanju.media.implement.shortVideo.CtrlStyleFactory;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoBridge;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoListener;
import com.brirenix.hanju.media.implement.shortVideo.ShortVideoRepo2;
import com.brirenix.hanju.media.implement.shortVideo.VerticalFullScreenVideoView;
import com.brirenix.hanju.media.implement.shortVideo.preload.ShortVideoPreloader;
import com.brirenix.hanju.media.view.VerticalFullScreenVideoSeekBar;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.module.input.InputCallback;
import com.brirenix.hanju.module.input.InputDialogHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.tools.other.OrientationDetector;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.common.ScreenUtils;
import com.brirenix.hanju.tv_library.media.tracker.VideoTinyFragment;
import com.brirenix.hanju.tv_library.player.bridge.VideoControlBridge;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.view.VolumeProgressView;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.BaseVideoView;
import com.brirenix.tv.view.ControllerVideoView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.click.FastClickUtils;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public final class VerticalFullScreenVideoPlayFragment extends VideoTinyFragment {
    /**
     * Argument key for the page name. onActivityCreated reads the same key and falls back to the
     * default label when it is absent. The name goes into the play-time, video-switch and source
     * reports.
     */
    public static final String PLAY_SOURCE_PAGE = "play_source_page";
    /**
     * Single instance that exposes the danmaku-open flag shared by every instance of this
     * fragment.
     */
    public static final Companion Companion = new Companion();
    /**
     * Static, so a change made through Companion applies to every fragment created afterwards.
     * onActivityCreated binds the sub danmaku console with it, and showDanmaku does not write it.
     */
    private static boolean mDanmakuOpen = true;
    private VerticalFullScreenVideoCallback mCallback;
    /**
     * Controller style name from the "ctrl_style" argument, set in onCreateView. It is passed to
     * CtrlStyleFactory there and to the bridge in onActivityCreated, and it is null when the
     * fragment has no arguments.
     */
    private String mCtrlStyle;
    private DanmakuViewProvider mDanmakuViewProvider;
    private OrientationDetector mDetector;
    /**
     * Full-screen danmaku view fetched from the provider. It stays null when there was no provider
     * or no activity in onActivityCreated, and it is also handed to the touch interceptor.
     */
    private HJDanmakuView mFullscreenDanmakuView;
    /**
     * Last value a caller passed to enableOrientationDetector. onVideoSizeChanged reapplies it
     * once the video's aspect ratio is known.
     */
    private boolean mOutsideEnableOrientationDetector;
    /**
     * Items from the arguments to preload. The first onStart consumes them and sets this to null,
     * so preloading runs once per fragment.
     */
    private List<? extends HotVideoItem> mPreloadList;
    /**
     * Whether the status bar was transparent at creation. onTinyPlay applies the window flag only
     * when it was not.
     */
    private boolean mStatusBarTransparent;
    private SubDanmakuConsole4 mSubDanmakuConsole4;
    /**
     * True when the current video is wider than it is tall, set from onVideoSizeChanged. It gates
     * the full-screen icon and, on phones, the orientation detector.
     */
    private boolean mSupportFullScreen;
    private ShortVideoBridge mVideoBridge;
    private HotVideoItem mVideoItem;
    private VideoPlaySystemUiHelper mVideoPlaySystemUiHelper;
    private VerticalFullScreenVideoView mVideoView;
    private VolumeProgressView mVolumeProgressView;
    private Window mWindow;
    /**
     * Status bar color saved in onCreate on API 21 and up and passed to applyTinyUi in onTinyPlay.
     * It keeps -1 on older devices or when there is no window.
     */
    private int mLastStatusColor = -1;
    /**
     * Tab category id, -1 until onActivityCreated. There Bundle.getInt yields 0 for a missing key,
     * so only a positive id in the arguments turns on the tab tracking events and the smaller
     * danmaku line limit.
     */
    private int mCid = -1;
    /**
     * Page name used in reports: the default label, replaced in onActivityCreated by the argument
     * value when one is present.
     */
    private String mSourcePage = "视频";

    /**
     * Leaves full screen when the current video does not support it. For example, a 720x1280 video
     * arriving while in landscape full screen leaves mSupportFullScreen false, so the orientation
     * is toggled back.
     */
    private final void autoSwitchToPortrait() {
        if (isFullScreen() && !this.mSupportFullScreen) {
            switchOrientation();
        }
    }

    /**
     * Builds the data source from the arguments. With a serialized HotVideoItem, its thumbnail is
     * bound at once and the repo starts from that item, honouring skipRefresh; otherwise it starts
     * from the "gvid" string. Both variants report play time with mSourcePage read at callback
     * time, so the name assigned after this call is the one reported. It reads mVideoView, so it
     * must run after onCreateView.
     */
    private final ShortVideoRepo2 createRepoFromBundle() {
        Bundle arguments = getArguments();
        this.mVideoItem = typedExtra(arguments, "shortVideo", HotVideoItem.class);
        // Any ArrayList passes the type check; its element types are not checked.
        this.mPreloadList = typedExtra(arguments, "preloadList", ArrayList.class);
        boolean skipRefresh = arguments != null ? arguments.getBoolean("skipRefresh", false) : false;
        String from = arguments != null ? arguments.getString("from") : null;
        // The topic thumbnail is bound only when an item is present and "from" equals the topic
        // entry value; the regular thumbnail below is bound for every item.
        if (this.mVideoItem != null && TextUtils.equals(from, "topic_vertical_full_screen_video")) {
            VideoThumbHelper videoThumbHelper = VideoThumbHelper.INSTANCE;
            HotVideoItem hotVideoItem = this.mVideoItem;
            VerticalFullScreenVideoView verticalFullScreenVideoView = this.mVideoView;
            videoThumbHelper.bindTopicThumb(hotVideoItem, verticalFullScreenVideoView != null ? verticalFullScreenVideoView.getMTopicVideoThumbView() : null);
        }
        HotVideoItem hotVideoItem = this.mVideoItem;
        if (hotVideoItem != null) {
            VideoThumbHelper videoThumbHelper = VideoThumbHelper.INSTANCE;
            BaseVideoView baseVideoView = this.mVideoView;
            videoThumbHelper.bindThumb(hotVideoItem, baseVideoView != null ? baseVideoView.getVideoThumbView() : null);
            return new ShortVideoRepo2(this, this.mVideoItem, from, skipRefresh, 3) {
                @Override
                public void onVideoPlayed(VideoInfo videoInfo, long seconds, boolean complete) {
                    super.onVideoPlayed(videoInfo, seconds, complete);
                    VideoStatReporter.INSTANCE.reportPlayTime(videoInfo, seconds, VerticalFullScreenVideoPlayFragment.this.mSourcePage, complete);
                }
            };
        }
        // Without an item the repo starts from a video id, and a missing id becomes an empty
        // string rather than null.
        String gvid = arguments != null ? arguments.getString("gvid") : null;
        if (gvid == null) {
            gvid = "";
        }
        return new ShortVideoRepo2(this, gvid, from, 3) {
            @Override
            public void onVideoPlayed(VideoInfo videoInfo, long seconds, boolean complete) {
                super.onVideoPlayed(videoInfo, seconds, complete);
                VideoStatReporter.INSTANCE.reportPlayTime(videoInfo, seconds, VerticalFullScreenVideoPlayFragment.this.mSourcePage, complete);
            }
        };
    }

    /** The extra under the key when it is of the type; null when missing or of another type. */
    private static <T> T typedExtra(Bundle bundle, String key, Class<T> type) {
        // A null bundle or a missing key gives null, and isInstance(null) is false, so both cases
        // end as null without a ClassCastException.
        Object value = bundle != null ? bundle.getSerializable(key) : null;
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Sends one full-screen operation report for the current video, built from its extras. Nothing
     * is sent while the host reports the player as not visible. Missing extras produce null fields
     * in the report rather than skipping it.
     */
    private final void fullScreenSSDEvent() {
        if (!isPlayerVisible()) {
            return;
        }
        VideoBridge videoBridge = this.mVideoBridge;
        VideoInfo videoInfo = videoBridge != null ? videoBridge.getCurrentVideoInfo() : null;
        Bundle bundle = videoInfo != null ? videoInfo.extras : null;
        HotVideoItem hotVideoItem = typedExtra(bundle, "extra_video", HotVideoItem.class);
        AuthorInfo authorInfo = typedExtra(bundle, "extra_author", AuthorInfo.class);
        // The uid is boxed so that a missing author is reported as null instead of a default
        // number.
        Integer authorUid = authorInfo != null ? Integer.valueOf(authorInfo.getUid()) : null;
        ArrayList tags = typedExtra(bundle, "extra_video_tags", ArrayList.class);
        VideoStatReporter.INSTANCE.reportVideoOperate(hotVideoItem, authorUid, tags, "全屏");
    }

    /**
     * Line limit for the sub danmaku console: 4 or 5 inside a video tab (mCid > 0) and 5 or 6
     * elsewhere, the larger value on tall screens. For example, mCid 7 on a tall screen gives 5,
     * and no tab on a short screen also gives 5. It must run after mCid is assigned in
     * onActivityCreated.
     */
    private final int getDanmakuMaxLines() {
        if (this.mCid > 0) {
            return ImageSizer.isTallScreen() ? 5 : 4;
        }
        return ImageSizer.isTallScreen() ? 6 : 5;
    }

    /**
     * Inflates the seek bar without a parent and pins it to the bottom of the video view, at full
     * width (-1 is MATCH_PARENT) and the sbVideoSeekHeight height. The same instance is handed to
     * the video view through setSeekBar.
     */
    private final void initSeekBar() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_seek_bar, (ViewGroup) null);
        VerticalFullScreenVideoSeekBar verticalFullScreenVideoSeekBar = (VerticalFullScreenVideoSeekBar) (!(root instanceof VerticalFullScreenVideoSeekBar) ? null : root);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, (int) ResUtil.getDimension(R.dimen.sbVideoSeekHeight));
        layoutParams.gravity = Gravity.BOTTOM;
        // On screens that are not tall, the bar is lifted by the dp52 dimension; tall screens keep
        // it flush with the bottom.
        if (!ImageSizer.isTallScreen()) {
            layoutParams.bottomMargin = (int) ResUtil.getDimension(R.dimen.dp52);
        }
        FrameLayout frameLayout = this.mVideoView;
        if (frameLayout != null) {
            frameLayout.addView(verticalFullScreenVideoSeekBar, layoutParams);
        }
        VerticalFullScreenVideoView verticalFullScreenVideoView = this.mVideoView;
        if (verticalFullScreenVideoView != null) {
            verticalFullScreenVideoView.setSeekBar(verticalFullScreenVideoSeekBar);
        }
    }

    /**
     * Creates the volume overlay only when the fragment has a context and binds it to this
     * fragment's lifecycle. It is added after the seek bar, so it is drawn above it in the
     * FrameLayout.
     */
    private final void initVolumeView() {
        Context context = getContext();
        this.mVolumeProgressView = context != null ? new VolumeProgressView(context) : null;
        VolumeProgressView volumeProgressView = this.mVolumeProgressView;
        if (volumeProgressView != null) {
            volumeProgressView.bindLifecycleOwner(this);
        }
        VolumeProgressView volumeViewToAdd = this.mVolumeProgressView;
        if (volumeViewToAdd != null) {
            FrameLayout frameLayout = this.mVideoView;
            if (frameLayout != null) {
                frameLayout.addView(volumeViewToAdd);
            }
        }
    }

    /**
     * Host's answer to whether this player is on screen, false when no callback is set. False
     * makes volume keys, resumes, play/pause taps and the full-screen report do nothing.
     */
    private final boolean isPlayerVisible() {
        VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = this.mCallback;
        return verticalFullScreenVideoCallback != null ? verticalFullScreenVideoCallback.onPlayerVisible() : false;
    }

    /**
     * Stores the flag. The full-screen icon shows only when the video supports full screen and
     * isTop() is true, so it stays hidden in the other styles even for a landscape video.
     */
    private final void setVideoSupportFullScreen(boolean supportFullScreen) {
        this.mSupportFullScreen = supportFullScreen;
        VerticalFullScreenVideoView verticalFullScreenVideoView = this.mVideoView;
        if (verticalFullScreenVideoView != null) {
            verticalFullScreenVideoView.setFullScreenIVVisible(this.mSupportFullScreen && isTop());
        }
    }

    /**
     * Shows the mobile-data tip on every play click made over a mobile network.
     */
    private final void showToastWhenPlayingWithMobile() {
        if (!FastClickUtils.isMobileNetwork()) {
            return;
        }
        MobileNetTipper.INSTANCE.showMobileNetTip();
    }

    /**
     * Reports a play or pause operation for the current video. Extras are read immediately, but
     * the label is chosen inside the posted task from isPaused(): true gives the pause label,
     * while false or no bridge gives the play label. Nothing is reported when there is no video
     * view to post to.
     */
    private final void videoOperatePlayStateSSDEvent() {
        VideoBridge videoBridge = this.mVideoBridge;
        VideoInfo videoInfo = videoBridge != null ? videoBridge.getCurrentVideoInfo() : null;
        Bundle bundle = videoInfo != null ? videoInfo.extras : null;
        final HotVideoItem hotVideoItem = typedExtra(bundle, "extra_video", HotVideoItem.class);
        AuthorInfo authorInfo = typedExtra(bundle, "extra_author", AuthorInfo.class);
        final Integer authorUid = authorInfo != null ? Integer.valueOf(authorInfo.getUid()) : null;
        final ArrayList tags = typedExtra(bundle, "extra_video_tags", ArrayList.class);
        FrameLayout frameLayout = this.mVideoView;
        if (frameLayout != null) {
            // Posted so the play state is read after the toggle has taken effect
            frameLayout.post(new Runnable() {
                @Override
                public final void run() {
                    String operation;
                    VideoBridge videoBridge = VerticalFullScreenVideoPlayFragment.this.mVideoBridge;
                    if (Boolean.TRUE.equals(videoBridge != null ? videoBridge.isPaused() : null)) {
                        operation = "暂停";
                    } else {
                        operation = "播放";
                    }
                    VideoStatReporter.INSTANCE.reportVideoOperate(hotVideoItem, authorUid, tags, operation);
                }
            });
        }
    }

    /**
     * Resumes only when the bridge reports that it is not playing, and then returns true. It
     * returns false when already playing or when there is no bridge, because a null result does
     * not equal Boolean.FALSE.
     */
    public final boolean continuePlay() {
        VideoBridge videoBridge = this.mVideoBridge;
        if (!Boolean.FALSE.equals(videoBridge != null ? videoBridge.isPlaying() : null)) {
            return false;
        }
        VideoBridge bridgeForResume = this.mVideoBridge;
        if (bridgeForResume == null) {
            return true;
        }
        bridgeForResume.resume();
        return true;
    }

    /**
     * Records the caller's wish, then decides. On phones the detector is enabled only when enable
     * is true, the video supports full screen and the style is not tiny; on pads it is always
     * enabled. For example, enable=true with a portrait video disables it on a phone but enables
     * it on a pad.
     */
    public final void enableOrientationDetector(boolean enable) {
        this.mOutsideEnableOrientationDetector = enable;
        if (!enable || !this.mSupportFullScreen || isTiny()) {
            if (!ImageSizer.isPad(getContext())) {
                OrientationDetector orientationDetector = this.mDetector;
                if (orientationDetector != null) {
                    orientationDetector.disable();
                    return;
                }
                return;
            }
        }
        OrientationDetector orientationDetector = this.mDetector;
        if (orientationDetector != null) {
            orientationDetector.enable();
        }
    }

    /**
     * Seconds played so far, or null before the bridge exists in onActivityCreated.
     */
    public final Long getRecordTime() {
        VideoBridge videoBridge = this.mVideoBridge;
        if (videoBridge != null) {
            return Long.valueOf(videoBridge.getPlayedSeconds());
        }
        return null;
    }

    /**
     * On a pad, while the inherited horizontal-click-play flag is set, the back press is not
     * consumed here. onConfigurationChanged clears that flag.
     */
    @Override
    public boolean handleBackPressed() {
        if (ImageSizer.isPad(getActivity()) && this.mPadScreenHorizontalClickPlay) {
            return false;
        }
        return super.handleBackPressed();
    }

    /**
     * The overlay takes volume keys only while the player is visible; returning false leaves the
     * key to the system.
     */
    @Override
    public boolean handleVolumeKeyDown(int keyCode) {
        if (!isPlayerVisible()) {
            return false;
        }
        VolumeProgressView volumeProgressView = this.mVolumeProgressView;
        if (volumeProgressView != null) {
            return volumeProgressView.handleKeyDown(keyCode);
        }
        return false;
    }

    /**
     * When the player is not visible, the overlay is released instead of receiving the key-up.
     */
    @Override
    public void handleVolumeKeyUp() {
        if (!isPlayerVisible()) {
            VolumeProgressView volumeProgressView = this.mVolumeProgressView;
            if (volumeProgressView != null) {
                volumeProgressView.releaseView();
                return;
            }
            return;
        }
        VolumeProgressView volumeProgressView = this.mVolumeProgressView;
        if (volumeProgressView != null) {
            volumeProgressView.handleKeyUp();
        }
    }

    /**
     * Wires up playback, and the order matters. The repo is created first, using mVideoView from
     * onCreateView. mCid and mSourcePage are set before the config and the danmaku line limit read
     * them. The bridge hooks and danmaku consoles are registered before startPlay, and the
     * lifecycle and touch interceptor are bound last.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        final ShortVideoRepo2 createRepoFromBundle = createRepoFromBundle();
        createRepoFromBundle.setWebViewBridge(new WebViewBridge(new RalmezaWebView(getContext())));
        Bundle arguments = getArguments();
        String sourcePage = null;
        // Bundle.getInt returns 0 for a missing key, so -1 remains only when there are no
        // arguments at all.
        this.mCid = arguments != null ? arguments.getInt("video_tab_cid") : -1;
        if (arguments != null) {
            sourcePage = arguments.getString("play_source_page");
        }
        if (sourcePage == null) {
            sourcePage = "视频";
        }
        this.mSourcePage = sourcePage;
        // Per-fragment player config; only the tab cid varies. onTinyPlay and onTopPlay write the
        // fill style again with the same value.
        VideoConfig videoConfig = VideoConfig.create();
        videoConfig.put("config_fill_style", 2);
        videoConfig.put("config_pause_on_resume", false);
        videoConfig.put("config_net_monitor", 2);
        videoConfig.put("config_video_page_from", 1);
        videoConfig.put("config_video_tab_cid", this.mCid);
        // Bridge subclass: most hooks call super first, then forward to the host callback or the
        // reporter. mCallback is read at each call, so a callback set later still receives these
        // events.
        this.mVideoBridge = new ShortVideoBridge(createRepoFromBundle, this.mVideoView, videoConfig, this.mCtrlStyle) {
            @Override
            public void onPlayStateChanged(int state) {
                super.onPlayStateChanged(state);
                // Only state 1 triggers a play/pause report; other states are left to the base
                // class.
                if (state == 1) {
                    VerticalFullScreenVideoPlayFragment.this.videoOperatePlayStateSSDEvent();
                }
            }

            @Override
            public void onControllerShow(float alpha) {
                super.onControllerShow(alpha);
                VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = VerticalFullScreenVideoPlayFragment.this.mCallback;
                if (verticalFullScreenVideoCallback != null) {
                    verticalFullScreenVideoCallback.onHideVideoInfo(false, VerticalFullScreenVideoPlayFragment.this.isTop());
                }
            }

            // The shared interceptor sees each touch first, together with the bridge, the
            // full-screen danmaku view and the controller view. Only events it does not consume
            // reach the base handler, and a null event throws.
            @Override
            public void handleTouchEvent(MotionEvent motionEvent) {
                TouchInterceptor touchInterceptor = TouchInterceptor.INSTANCE;
                ShortVideoBridge shortVideoBridge = VerticalFullScreenVideoPlayFragment.this.mVideoBridge;
                HJDanmakuView hJDanmakuView = VerticalFullScreenVideoPlayFragment.this.mFullscreenDanmakuView;
                ControllerVideoView controllerVideoView = controllerView;
                if (motionEvent != null) {
                    if (!touchInterceptor.interceptTouchEvent(shortVideoBridge, hJDanmakuView, controllerVideoView, motionEvent)) {
                        super.handleTouchEvent(motionEvent);
                        return;
                    }
                    return;
                }
                throw new NullPointerException();
            }

            // Ignores the source passed in and always reports this fragment's page name.
            @Override
            protected void onReportSource(String source) {
                super.onReportSource(VerticalFullScreenVideoPlayFragment.this.mSourcePage);
            }

            // In multi-window mode the window switch replaces the orientation toggle; otherwise
            // the detector rotates the screen.
            @Override
            public void onFullScreenClick(boolean fullScreen) {
                super.onFullScreenClick(fullScreen);
                if (ScreenUtils.isInMultiWindowMode(VerticalFullScreenVideoPlayFragment.this.getActivity())) {
                    VerticalFullScreenVideoPlayFragment.this.switchWindowInMultiMode();
                    return;
                }
                OrientationDetector orientationDetector = VerticalFullScreenVideoPlayFragment.this.mDetector;
                if (orientationDetector != null) {
                    orientationDetector.toggleOrientation();
                }
            }

            // A play click on mobile data shows the tip. In full screen the host also gets the new
            // paused state, which is the inverse of play.
            @Override
            protected void onPlayClick(boolean play) {
                super.onPlayClick(play);
                if (play) {
                    VerticalFullScreenVideoPlayFragment.this.showToastWhenPlayingWithMobile();
                }
                if (VerticalFullScreenVideoPlayFragment.this.isFullScreen()) {
                    VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = VerticalFullScreenVideoPlayFragment.this.mCallback;
                    if (verticalFullScreenVideoCallback != null) {
                        verticalFullScreenVideoCallback.onManuallyClickPause(!play);
                    }
                }
            }

            // Sends both a generic share operation and a platform-specific share event, built from
            // the same extras.
            @Override
            protected void onShare(int platform) {
                super.onShare(platform);
                VideoInfo videoInfo = getCurrentVideoInfo();
                Bundle bundle = videoInfo != null ? videoInfo.extras : null;
                HotVideoItem hotVideoItem = typedExtra(bundle, "extra_video", HotVideoItem.class);
                AuthorInfo authorInfo = typedExtra(bundle, "extra_author", AuthorInfo.class);
                Integer authorUid = authorInfo != null ? Integer.valueOf(authorInfo.getUid()) : null;
                ArrayList tags = typedExtra(bundle, "extra_video_tags", ArrayList.class);
                VideoStatReporter.INSTANCE.reportVideoOperate(hotVideoItem, authorUid, tags, "分享");
                VideoStatReporter.INSTANCE.reportShare(Integer.valueOf(platform), hotVideoItem, authorUid, tags);
            }

            // Resumes, automatic or manual, are dropped while the host reports the player hidden,
            // so an off-screen page does not start playing.
            @Override
            public void onResumePlay(boolean auto) {
                if (VerticalFullScreenVideoPlayFragment.this.isPlayerVisible()) {
                    super.onResumePlay(auto);
                }
            }

            // Calls resetState instead of the base onCompletion, records watch time, then
            // advances. Duration is tracked only inside a tab (mCid > 0) with 0 < seconds < 7200,
            // sent in milliseconds under a per-cid name: 95 s at cid 3 sends 95000 to
            // video_tab_video_watch_duration_3, and 7200 s or more is dropped. playNext runs in
            // every case.
            @Override
            public void onCompletion() {
                resetState();
                VideoBridge videoBridge = VerticalFullScreenVideoPlayFragment.this.mVideoBridge;
                Long watchDuration = videoBridge != null ? Long.valueOf(videoBridge.getPlayedSeconds()) : null;
                if (VerticalFullScreenVideoPlayFragment.this.mCid > 0 && watchDuration != null && watchDuration.longValue() > 0 && watchDuration.longValue() < 7200) {
                    EventTracker.trackValue(LitePalApplication.getContext(), "video_tab_video_watch_duration_" + VerticalFullScreenVideoPlayFragment.this.mCid, watchDuration.longValue() * 1000);
                }
                ShortVideoBridge shortVideoBridge = VerticalFullScreenVideoPlayFragment.this.mVideoBridge;
                if (shortVideoBridge != null) {
                    shortVideoBridge.playNext();
                }
            }

            @Override
            public void onControllerHide() {
                super.onControllerHide();
                VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = VerticalFullScreenVideoPlayFragment.this.mCallback;
                if (verticalFullScreenVideoCallback != null) {
                    verticalFullScreenVideoCallback.onHideVideoInfo(true, VerticalFullScreenVideoPlayFragment.this.isTop());
                }
            }

            @Override
            public void onPrepareStart() {
                super.onPrepareStart();
                VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = VerticalFullScreenVideoPlayFragment.this.mCallback;
                if (verticalFullScreenVideoCallback != null) {
                    verticalFullScreenVideoCallback.onPrepareStart();
                }
            }

            // Tells the host that playback started and to show its guide, then preloads. A pending
            // preload list goes to the preloader with the repo's current cursor and is cleared.
            // That start returns early, so portrait_video_play is tracked only on later starts
            // inside a tab.
            @Override
            public void onStart() {
                super.onStart();
                VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = VerticalFullScreenVideoPlayFragment.this.mCallback;
                if (verticalFullScreenVideoCallback != null) {
                    verticalFullScreenVideoCallback.onStarPlay();
                }
                VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback callbackForGuide = VerticalFullScreenVideoPlayFragment.this.mCallback;
                if (callbackForGuide != null) {
                    callbackForGuide.onShowVideoGuideView();
                }
                if (VerticalFullScreenVideoPlayFragment.this.mPreloadList != null) {
                    ShortVideoPreloader.Companion companion = ShortVideoPreloader.Companion;
                    List preloadList = VerticalFullScreenVideoPlayFragment.this.mPreloadList;
                    if (preloadList != null) {
                        companion.preload(preloadList, createRepoFromBundle.getPageState().cursor);
                        VerticalFullScreenVideoPlayFragment.this.mPreloadList = null;
                        return;
                    }
                    throw new NullPointerException();
                }
                if (VerticalFullScreenVideoPlayFragment.this.mCid > 0) {
                    EventTracker.track(LitePalApplication.getContext(), "portrait_video_play");
                }
            }

            // The aspect ratio decides full-screen support: 1920x1080 gives true, while 1080x1920
            // or a square gives false. If full screen is active and support is now false,
            // autoSwitchToPortrait rotates back. The detector is then re-evaluated with the
            // caller's last stored wish.
            @Override
            public void onVideoSizeChanged(int width, int height) {
                super.onVideoSizeChanged(width, height);
                VerticalFullScreenVideoPlayFragment.this.setVideoSupportFullScreen(width > height);
                VerticalFullScreenVideoPlayFragment.this.autoSwitchToPortrait();
                VerticalFullScreenVideoPlayFragment verticalFullScreenVideoPlayFragment = VerticalFullScreenVideoPlayFragment.this;
                verticalFullScreenVideoPlayFragment.enableOrientationDetector(verticalFullScreenVideoPlayFragment.mOutsideEnableOrientationDetector);
            }

            // Reports the report action with the same extras fields that the share report uses.
            @Override
            protected void onReport() {
                super.onReport();
                VideoInfo videoInfo = getCurrentVideoInfo();
                Bundle bundle = videoInfo != null ? videoInfo.extras : null;
                HotVideoItem hotVideoItem = typedExtra(bundle, "extra_video", HotVideoItem.class);
                AuthorInfo authorInfo = typedExtra(bundle, "extra_author", AuthorInfo.class);
                Integer authorUid = authorInfo != null ? Integer.valueOf(authorInfo.getUid()) : null;
                VideoStatReporter.INSTANCE.reportVideoOperate(hotVideoItem, authorUid, typedExtra(bundle, "extra_video_tags", ArrayList.class), "举报");
            }
        };
        VideoBridge videoBridge = this.mVideoBridge;
        if (videoBridge != null) {
            // Reports every video switch, automatic or manual, with its index and the page name.
            videoBridge.addVideoListener(new ShortVideoListener(createRepoFromBundle) {
                @Override
                public void onVideoChanged(VideoInfo videoInfo, boolean auto, int index) {
                    super.onVideoChanged(videoInfo, auto, index);
                    VideoStatReporter.INSTANCE.reportVideoSwitch(videoInfo, auto, Integer.valueOf(index), VerticalFullScreenVideoPlayFragment.this.mSourcePage);
                }
            });
        }
        VerticalFullScreenVideoView verticalFullScreenVideoView = this.mVideoView;
        if (verticalFullScreenVideoView != null) {
            // Gestures on the video view go to the host; play/pause taps act only while the player
            // is visible.
            verticalFullScreenVideoView.setVideoEventListener(new VerticalFullScreenVideoView.VideoEventListener() {
                @Override
                public void onLongPress() {
                    VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = VerticalFullScreenVideoPlayFragment.this.mCallback;
                    if (verticalFullScreenVideoCallback != null) {
                        verticalFullScreenVideoCallback.onLongPress();
                    }
                }

                // Toggles playback, tells the host the new paused state (the inverse of the
                // playing value passed in) and reports it. The posted report reads the state after
                // the toggle.
                @Override
                public void onPlayPauseClick(boolean playing) {
                    if (VerticalFullScreenVideoPlayFragment.this.isPlayerVisible()) {
                        VideoControlBridge videoControlBridge = VerticalFullScreenVideoPlayFragment.this.mVideoBridge;
                        if (videoControlBridge != null) {
                            videoControlBridge.togglePlayPause();
                        }
                        VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = VerticalFullScreenVideoPlayFragment.this.mCallback;
                        if (verticalFullScreenVideoCallback != null) {
                            verticalFullScreenVideoCallback.onManuallyClickPause(!playing);
                        }
                        VerticalFullScreenVideoPlayFragment.this.videoOperatePlayStateSSDEvent();
                    }
                }

                @Override
                public void onContinuousTap(MotionEvent motionEvent) {
                    VerticalFullScreenVideoPlayFragment.VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = VerticalFullScreenVideoPlayFragment.this.mCallback;
                    if (verticalFullScreenVideoCallback != null) {
                        verticalFullScreenVideoCallback.onContinuousTap(motionEvent);
                    }
                }

                // Moves to the top style; 2 matches the style onTopPlay passes to updatePlayStyle.
                @Override
                public void onSwitchToTop() {
                    VerticalFullScreenVideoPlayFragment.this.updateStyle(2);
                }
            });
        }
        VerticalFullScreenVideoView videoViewForSource = this.mVideoView;
        if (videoViewForSource != null) {
            videoViewForSource.setPageSource(this.mSourcePage);
        }
        // Danmaku is set up only with an attached activity. Without one, mFullscreenDanmakuView
        // stays null and neither console is added to the bridge.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The full-screen console follows the saved preference, which defaults to on, while
            // the sub console below follows the static mDanmakuOpen flag.
            boolean danmakuEnable = PrefsUtils.getBoolean("danmaku_enable", true);
            DanmakuViewProvider danmakuViewProvider = this.mDanmakuViewProvider;
            if (danmakuViewProvider != null) {
                VerticalFullScreenVideoView videoViewForFullDanmaku = this.mVideoView;
                // Each view id is attached to the video view's danmaku container before it is
                // fetched from the provider. With no provider, null views are bound.
                danmakuViewProvider.attachView(R.id.full_screen_danmaku_view, videoViewForFullDanmaku != null ? videoViewForFullDanmaku.getDanmakuContainer() : null);
            }
            // One config instance is shared by the full-screen console and the sub console.
            DanmakuConfig danmakuConfig = new DanmakuConfig();
            DanmakuController danmakuController = new DanmakuPresenter(activity, danmakuConfig);
            DanmakuViewProvider providerForFullView = this.mDanmakuViewProvider;
            this.mFullscreenDanmakuView = providerForFullView != null ? providerForFullView.getView(R.id.full_screen_danmaku_view) : null;
            danmakuController.bindView(this.mFullscreenDanmakuView, danmakuEnable);
            PlayerBridgeEx playerBridgeEx = this.mVideoBridge;
            if (playerBridgeEx != null) {
                playerBridgeEx.addDanmakuConsole(danmakuController);
            }
            DanmakuViewProvider providerForSubAttach = this.mDanmakuViewProvider;
            if (providerForSubAttach != null) {
                VerticalFullScreenVideoView videoViewForSubDanmaku = this.mVideoView;
                providerForSubAttach.attachView(R.id.sub_full_screen_danmaku_view, videoViewForSubDanmaku != null ? videoViewForSubDanmaku.getDanmakuContainer() : null);
            }
            // The line limit depends on mCid, which was assigned above.
            this.mSubDanmakuConsole4 = new SubDanmakuConsole4(activity, danmakuConfig, getDanmakuMaxLines());
            DanmakuViewProvider providerForSubView = this.mDanmakuViewProvider;
            HJDanmakuView view = providerForSubView != null ? providerForSubView.getView(R.id.sub_full_screen_danmaku_view) : null;
            SubDanmakuConsole4 subDanmakuConsole = this.mSubDanmakuConsole4;
            if (subDanmakuConsole != null) {
                subDanmakuConsole.bindView(view, mDanmakuOpen);
                PlayerBridgeEx bridgeForSubConsole = this.mVideoBridge;
                if (bridgeForSubConsole != null) {
                    bridgeForSubConsole.addDanmakuConsole(this.mSubDanmakuConsole4);
                }
            } else {
                throw new NullPointerException();
            }
        }
        PlayerBridgeEx playerBridgeEx = this.mVideoBridge;
        if (playerBridgeEx != null) {
            // Dialogs raised by the bridge are shown through this fragment.
            playerBridgeEx.setDialogCenter(new DialogFragmentCenter(this));
        }
        VideoBridge bridgeForStart = this.mVideoBridge;
        if (bridgeForStart != null) {
            // Playback starts only after every console and listener is registered, so none of them
            // miss the first events.
            bridgeForStart.startPlay();
        }
        // Binds the bridge to this fragment's lifecycle events.
        VideoLifecycle.bind(this.mVideoBridge, this);
        TouchInterceptor touchInterceptor = TouchInterceptor.INSTANCE;
        VideoBridge bridgeForTouch = this.mVideoBridge;
        HJDanmakuView hJDanmakuView = this.mFullscreenDanmakuView;
        VerticalFullScreenVideoView videoViewForTouch = this.mVideoView;
        // Receives the same danmaku view that handleTouchEvent passes; it is null when danmaku
        // set-up was skipped.
        touchInterceptor.attach(bridgeForTouch, hJDanmakuView, videoViewForTouch);
    }

    /**
     * The tiny-play listener hears only real orientation changes, with true for portrait
     * (Configuration.ORIENTATION_PORTRAIT is 1). Every configuration change then clears the pad
     * flag, hides the keyed controllers, notifies and resets the bridge, and hides all
     * controllers.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        if (orientation != this.mOrientation) {
            this.mOrientation = orientation;
            VideoTinyFragment.TinyPlayListener tinyPlayListener = this.mTinyListener;
            if (tinyPlayListener != null) {
                tinyPlayListener.switchWindow(orientation == 1);
            }
        }
        this.mPadScreenHorizontalClickPlay = false;
        ControllerVideoView controllerVideoView = this.mVideoView;
        if (controllerVideoView != null) {
            controllerVideoView.hideKeyedControllers();
        }
        VideoBridgeBase videoBridgeBase = this.mVideoBridge;
        if (videoBridgeBase != null) {
            videoBridgeBase.onOrientationChanged();
        }
        VideoBridgeBase bridgeForReset = this.mVideoBridge;
        if (bridgeForReset != null) {
            bridgeForReset.resetState();
        }
        ControllerVideoView videoViewForHideAll = this.mVideoView;
        if (videoViewForHideAll != null) {
            videoViewForHideAll.hideAllControllers();
        }
    }

    /**
     * Creates the detector in the disabled state, so rotation stays off until a play style or a
     * caller enables it. It also records the window, its status bar color (API 21+, where
     * getStatusBarColor exists) and whether the bar is transparent, for use in tiny play.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mDetector = new OrientationDetector(this);
        OrientationDetector orientationDetector = this.mDetector;
        if (orientationDetector != null) {
            orientationDetector.disable();
        }
        Activity activity = getActivity();
        this.mWindow = activity != null ? activity.getWindow() : null;
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.mWindow;
            if (window != null) {
                this.mLastStatusColor = window.getStatusBarColor();
            }
        }
        this.mStatusBarTransparent = StatusBarUtils.isStatusBarTransparent(this.mWindow);
    }

    /**
     * Builds the view tree. The system UI helper exists only if onCreate found a window. With no
     * arguments the control style is null rather than the default name.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mVideoView = VideoViewFactory.createVerticalFullScreenVideoView(this);
        Bundle arguments = getArguments();
        this.mCtrlStyle = arguments != null ? arguments.getString("ctrl_style", "vertical_full_screen") : null;
        Class[][] controllerClasses = CtrlStyleFactory.getControllerClasses(this.mCtrlStyle);
        VerticalFullScreenVideoView verticalFullScreenVideoView = this.mVideoView;
        if (verticalFullScreenVideoView != null) {
            verticalFullScreenVideoView.setControllerClasses(controllerClasses);
        }
        // Both helpers add children to mVideoView, so the view must already exist.
        initSeekBar();
        initVolumeView();
        Window window = this.mWindow;
        if (window != null) {
            VerticalFullScreenVideoView videoViewForUi = this.mVideoView;
            if (videoViewForUi != null) {
                this.mVideoPlaySystemUiHelper = new VideoPlaySystemUiHelper(window, videoViewForUi);
            } else {
                throw new NullPointerException();
            }
        }
        return this.mVideoView;
    }

    /**
     * Releases the system UI helper after the base teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlaySystemUiHelper videoPlaySystemUiHelper = this.mVideoPlaySystemUiHelper;
        if (videoPlaySystemUiHelper != null) {
            videoPlaySystemUiHelper.release();
        }
    }

    /**
     * Full-screen style: enables the detector, hides the icon and the host's video info, resumes
     * the full-screen danmaku and pauses the sub danmaku, then applies the full-screen UI. It
     * sends one full-screen report, only if the player is visible. Unlike tiny and top, it does
     * not reset the speed.
     */
    @Override
    protected void onFullScreenPlay() {
        super.onFullScreenPlay();
        enableOrientationDetector(true);
        VerticalFullScreenVideoView verticalFullScreenVideoView = this.mVideoView;
        if (verticalFullScreenVideoView != null) {
            verticalFullScreenVideoView.updatePlayStyle(1);
        }
        VerticalFullScreenVideoView videoViewForIcon = this.mVideoView;
        if (videoViewForIcon != null) {
            videoViewForIcon.setFullScreenIVVisible(false);
        }
        VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = this.mCallback;
        if (verticalFullScreenVideoCallback != null) {
            verticalFullScreenVideoCallback.onHideVideoInfo(true, false);
        }
        VerticalFullScreenVideoCallback callbackForStyle = this.mCallback;
        if (callbackForStyle != null) {
            callbackForStyle.onPlayStyleUpdated(1);
        }
        DanmakuViewProvider danmakuViewProvider = this.mDanmakuViewProvider;
        if (danmakuViewProvider != null) {
            danmakuViewProvider.resumeView(R.id.full_screen_danmaku_view);
        }
        DanmakuViewProvider providerForSubView = this.mDanmakuViewProvider;
        if (providerForSubView != null) {
            providerForSubView.pauseView(R.id.sub_full_screen_danmaku_view);
        }
        VideoPlaySystemUiHelper videoPlaySystemUiHelper = this.mVideoPlaySystemUiHelper;
        if (videoPlaySystemUiHelper != null) {
            videoPlaySystemUiHelper.applyFullScreenUi();
        }
        fullScreenSSDEvent();
    }

    /**
     * Changes that ContextUtils flags are dropped before the base class sees them.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (ContextUtils.INSTANCE.shouldIgnoreMultiWindowChange()) {
            return;
        }
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Tiny style: disables the detector, resets speed to 1.0 on both the view and the bridge,
     * hides the hint and pauses both danmaku views. The helper receives the saved status bar
     * color, and the window flag is applied only if the bar was not transparent at creation.
     */
    @Override
    protected void onTinyPlay() {
        super.onTinyPlay();
        enableOrientationDetector(false);
        VerticalFullScreenVideoView verticalFullScreenVideoView = this.mVideoView;
        if (verticalFullScreenVideoView != null) {
            verticalFullScreenVideoView.updatePlayStyle(0);
        }
        VerticalFullScreenVideoView videoViewForIcon = this.mVideoView;
        if (videoViewForIcon != null) {
            videoViewForIcon.setFullScreenIVVisible(false);
        }
        VerticalFullScreenVideoView videoViewForSpeed = this.mVideoView;
        if (videoViewForSpeed != null) {
            videoViewForSpeed.setSpeed(1.0f);
        }
        VideoBridgeBase videoBridgeBase = this.mVideoBridge;
        if (videoBridgeBase != null) {
            videoBridgeBase.setSpeed(1.0f, "小窗播放");
        }
        VerticalFullScreenVideoView videoViewForSpeedHint = this.mVideoView;
        if (videoViewForSpeedHint != null) {
            videoViewForSpeedHint.setSpeedHintVisible(false);
        }
        VideoBridge videoBridge = this.mVideoBridge;
        if (videoBridge != null) {
            VideoConfig videoConfig = videoBridge.getConfig();
            if (videoConfig != null) {
                videoConfig.put("config_fill_style", 2);
            }
        }
        VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = this.mCallback;
        if (verticalFullScreenVideoCallback != null) {
            verticalFullScreenVideoCallback.onHideVideoInfo(true, false);
        }
        VerticalFullScreenVideoCallback callbackForStyle = this.mCallback;
        if (callbackForStyle != null) {
            callbackForStyle.onPlayStyleUpdated(0);
        }
        DanmakuViewProvider danmakuViewProvider = this.mDanmakuViewProvider;
        if (danmakuViewProvider != null) {
            danmakuViewProvider.pauseView(R.id.full_screen_danmaku_view);
        }
        DanmakuViewProvider providerForSubView = this.mDanmakuViewProvider;
        if (providerForSubView != null) {
            providerForSubView.pauseView(R.id.sub_full_screen_danmaku_view);
        }
        VideoPlaySystemUiHelper videoPlaySystemUiHelper = this.mVideoPlaySystemUiHelper;
        if (videoPlaySystemUiHelper != null) {
            videoPlaySystemUiHelper.applyTinyUi(this.mLastStatusColor);
        }
        if (!this.mStatusBarTransparent) {
            StatusBarUtils.applyWindowFlag(this.mWindow, 1024);
        }
    }

    /**
     * Top style, the portrait counterpart of full screen: the icon shows only for landscape videos
     * and speed resets to 1.0. The host shows video info with isTop true, the full-screen danmaku
     * pauses and the sub danmaku resumes.
     */
    @Override
    protected void onTopPlay() {
        super.onTopPlay();
        enableOrientationDetector(true);
        VerticalFullScreenVideoView verticalFullScreenVideoView = this.mVideoView;
        if (verticalFullScreenVideoView != null) {
            verticalFullScreenVideoView.updatePlayStyle(2);
        }
        VerticalFullScreenVideoView videoViewForIcon = this.mVideoView;
        if (videoViewForIcon != null) {
            videoViewForIcon.setFullScreenIVVisible(this.mSupportFullScreen);
        }
        VerticalFullScreenVideoView videoViewForSpeed = this.mVideoView;
        if (videoViewForSpeed != null) {
            videoViewForSpeed.setSpeed(1.0f);
        }
        VideoBridgeBase videoBridgeBase = this.mVideoBridge;
        if (videoBridgeBase != null) {
            videoBridgeBase.setSpeed(1.0f, "全屏切换到竖屏播放");
        }
        VerticalFullScreenVideoView videoViewForSpeedHint = this.mVideoView;
        if (videoViewForSpeedHint != null) {
            videoViewForSpeedHint.setSpeedHintVisible(false);
        }
        VideoBridge videoBridge = this.mVideoBridge;
        if (videoBridge != null) {
            VideoConfig videoConfig = videoBridge.getConfig();
            if (videoConfig != null) {
                videoConfig.put("config_fill_style", 2);
            }
        }
        VerticalFullScreenVideoCallback verticalFullScreenVideoCallback = this.mCallback;
        if (verticalFullScreenVideoCallback != null) {
            verticalFullScreenVideoCallback.onHideVideoInfo(false, true);
        }
        VerticalFullScreenVideoCallback callbackForStyle = this.mCallback;
        if (callbackForStyle != null) {
            callbackForStyle.onPlayStyleUpdated(2);
        }
        DanmakuViewProvider danmakuViewProvider = this.mDanmakuViewProvider;
        if (danmakuViewProvider != null) {
            danmakuViewProvider.pauseView(R.id.full_screen_danmaku_view);
        }
        DanmakuViewProvider providerForSubView = this.mDanmakuViewProvider;
        if (providerForSubView != null) {
            providerForSubView.resumeView(R.id.sub_full_screen_danmaku_view);
        }
        VideoPlaySystemUiHelper videoPlaySystemUiHelper = this.mVideoPlaySystemUiHelper;
        if (videoPlaySystemUiHelper != null) {
            videoPlaySystemUiHelper.applyTopUi();
        }
    }

    /**
     * Pauses only when the bridge says it is not paused; a null answer or a missing bridge does
     * nothing.
     */
    public final void pausePlay() {
        VideoBridge videoBridge = this.mVideoBridge;
        if (Boolean.FALSE.equals(videoBridge != null ? videoBridge.isPaused() : null)) {
            VideoBridge bridgeForPause = this.mVideoBridge;
            if (bridgeForPause != null) {
                bridgeForPause.pause();
            }
        }
    }

    /**
     * Read in onActivityCreated and by the style methods. It must be set before onActivityCreated
     * for any danmaku view to be attached.
     */
    public final void setDanmakuViewProvider(DanmakuViewProvider danmakuViewProvider) {
        this.mDanmakuViewProvider = danmakuViewProvider;
    }

    /**
     * Read at each event, so it can be set or replaced at any time; until it is set,
     * isPlayerVisible returns false.
     */
    public final void setVerticalFullScreenVideoCallback(VerticalFullScreenVideoCallback verticalFullScreenVideoCallback) {
        this.mCallback = verticalFullScreenVideoCallback;
    }

    /**
     * Changes only the sub console's visibility; the full-screen console and the static
     * mDanmakuOpen flag are left as they are.
     */
    public final void showDanmaku(boolean show) {
        DanmakuShowController danmakuShowController = this.mSubDanmakuConsole4;
        if (danmakuShowController != null) {
            danmakuShowController.setDanmakuVisible(show);
        }
    }

    /**
     * Makes the topic thumbnail visible again; it does nothing before onCreateView or when the
     * view has no topic thumbnail.
     */
    public final void showTopicThumbViewWhenChangeContainer() {
        VerticalFullScreenVideoView verticalFullScreenVideoView = this.mVideoView;
        if (verticalFullScreenVideoView != null) {
            ImageView mTopicVideoThumbView = verticalFullScreenVideoView.getMTopicVideoThumbView();
            if (mTopicVideoThumbView != null) {
                mTopicVideoThumbView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the input dialog through the given center, and a null center does nothing. Only text
     * that is not canceled and not empty is sent, using the color from DanmakuColorStore.
     */
    public final void startSendDanmaku(DialogFragmentCenter dialogFragmentCenter) {
        if (dialogFragmentCenter != null) {
            InputDialogHelper.showInputDialog(dialogFragmentCenter, new InputCallback() {
                @Override
                public void onAction(int action) {
                    super.onAction(action);
                }

                @Override
                public void onInputResult(int type, String text, boolean canceled, Bundle bundle) {
                    if (!canceled && !TextUtils.isEmpty(text)) {
                        ShortVideoBridge shortVideoBridge = VerticalFullScreenVideoPlayFragment.this.mVideoBridge;
                        if (shortVideoBridge != null) {
                            shortVideoBridge.sendDanmaku(2, text, 11, DanmakuColorStore.getColor(), true);
                        }
                    }
                }
            }, 4);
        }
    }

    /**
     * Hides the keyed controllers, then toggles the orientation through the detector, as the
     * full-screen click does outside multi-window mode.
     */
    @Override
    protected void switchOrientation() {
        ControllerVideoView controllerVideoView = this.mVideoView;
        if (controllerVideoView != null) {
            controllerVideoView.hideKeyedControllers();
        }
        OrientationDetector orientationDetector = this.mDetector;
        if (orientationDetector != null) {
            orientationDetector.toggleOrientation();
        }
    }

    /**
     * Hooks the host implements. onPlayerVisible gates several actions, and onHideVideoInfo
     * receives whether the info should hide and whether the top style is active.
     */
    public interface VerticalFullScreenVideoCallback {
        void onContinuousTap(MotionEvent motionEvent);

        void onHideVideoInfo(boolean hide, boolean isTop);

        void onLongPress();

        void onManuallyClickPause(boolean pause);

        void onPlayStyleUpdated(int style);

        boolean onPlayerVisible();

        void onPrepareStart();

        void onShowVideoGuideView();

        void onStarPlay();
    }

    /**
     * Static accessors for the shared danmaku flag. The private constructor leaves the outer
     * class's field as the only instance.
     */
    public static final class Companion {

        public final void setDanmakuOpen(boolean open) {
            VerticalFullScreenVideoPlayFragment.mDanmakuOpen = open;
        }

        public final boolean getDanmakuOpen() {
            return VerticalFullScreenVideoPlayFragment.mDanmakuOpen;
        }

        private Companion() {
        }
    }
}
