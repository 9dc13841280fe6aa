package com.brirenix.hanju.media.implement;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirenix.hanju.media.implement.live.LiveVideoView;
import com.brirenix.hanju.media.implement.live.controller.LiveBottomController;
import com.brirenix.hanju.media.implement.live.controller.LiveTopController;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.view.ControllerVideoView;

/**
 * Builds the video views of the screens: a live view (LiveVideoView) has the live top and bottom
 * controllers and the state controller its screen gives (cover, loading, messages).
 */
public class VideoViewFactory {

    public static ControllerVideoView create(Activity activity, AbsStateController stateController) {
        LiveVideoView view = new LiveVideoView(activity);
        view.addTopController(LiveTopController.class);
        view.addBottomController(LiveBottomController.class);
        // the top bar's 设置 (event 102) opens the volume and brightness panel
        view.addKeyedController("setting",
                com.brirenix.hanju.media.implement.base.controller.SettingsController.class, match());
        view.hideKeyedControllers();
        if (stateController != null) {
            view.setStateController(stateController);
            stateController.setOwnerControllerVideoView(view);
            view.addViewToOverlay("state", stateController, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    /** The video view of a landscape live room: as create. */
    public static ControllerVideoView createRoomVideoView(Activity activity, AbsStateController stateController) {
        return create(activity, stateController);
    }

    /** The player view of the vertical full-screen feed, in the fragment's lifecycle. */
    public static com.brirenix.hanju.media.implement.shortVideo.VerticalFullScreenVideoView createVerticalFullScreenVideoView(
            androidx.fragment.app.Fragment fragment) {
        com.brirenix.hanju.media.implement.shortVideo.VerticalFullScreenVideoView view =
                new com.brirenix.hanju.media.implement.shortVideo.VerticalFullScreenVideoView(fragment.requireContext());
        view.setLifecycleOwner(fragment);
        return view;
    }

    /**
     * The older full player (KVideoView) of a landscape screen: twin top, bottom and state
     * controllers showing the full-screen children (display mode 1), the lock, the settings,
     * speed and screenshot panels with the screenshot button beside the bars, and the overlays it
     * looks up by key (danmaku box, subtitle, patches, hints, toasts).
     */
    public static KVideoView createVideoView(androidx.core.app.ComponentActivity activity) {
        KVideoView view = new KVideoView(activity);
        view.setLifecycleOwnerFromContext(activity);
        view.addViewToOverlay("danmaku", new FrameLayout(activity), match());
        view.addOverlayController("danmaku_like",
                com.brirenix.hanju.media.implement.base.controller.DanmakuLikeController.class, match());
        view.addOverlayController("danmaku_report",
                com.brirenix.hanju.media.implement.base.controller.danmaku.DanmakuReportController.class, match());
        view.addOverlayController("danmaku_black_list",
                com.brirenix.hanju.media.implement.base.controller.danmaku.DanmakuBlackListController.class, match());
        view.addViewToOverlay("patch", new com.brirenix.hanju.media.patch.VideoPatchView(activity), match());
        view.addViewToOverlay("ad_patch", new com.brirenix.hanju.media.adpatch.AdPatchView(activity), match());
        com.brirenix.hanju.media.danmuad.DanmuAdView danmuAdView = new com.brirenix.hanju.media.danmuad.DanmuAdView(activity);
        danmuAdView.setVisibility(android.view.View.GONE);
        view.addViewToOverlay("danmu_ad", danmuAdView, match());
        view.addViewToOverlay("subtitle", new com.brirenix.hanju.media.subtitle.VideoSubtitleView(activity),
                at(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        view.addStateController(com.brirenix.tv.controller.twin.TwinStateController.class);
        view.addTopController(com.brirenix.tv.controller.twin.TwinTopController.class);
        view.addBottomController(com.brirenix.tv.controller.twin.TwinBottomController.class);
        view.addLockController(com.brirenix.hanju.media.implement.base.controller.LockController.class);
        ((com.brirenix.tv.controller.twin.TwinTopController) view.getTopController())
                .setChildControllerCls(com.brirenix.hanju.media.implement.base.controller.TopController.class);
        ((com.brirenix.tv.controller.twin.TwinBottomController) view.getBottomController())
                .setChildControllerCls(com.brirenix.hanju.media.implement.base.controller.BottomController.class);
        ((com.brirenix.tv.controller.twin.TwinStateController) view.getStateController())
                .setChildControllerCls(com.brirenix.hanju.media.implement.base.controller.SeriesStateController.class);
        addLandscapePanels(view);
        view.addKeyedController("video_screenshot",
                com.brirenix.hanju.media.implement.base.controller.VideoScreenshotController.class, match());
        view.addExtraController("video_screenshot_menu",
                com.brirenix.hanju.media.implement.base.controller.VideoScreenshotMenuController.class,
                at(Gravity.LEFT | Gravity.CENTER_VERTICAL));
        int bottom = Gravity.BOTTOM | Gravity.LEFT;
        view.addViewWithKey("switch_source", new com.brirenix.hanju.media.view.VideoSwitchSourceView(activity), at(bottom));
        view.addViewWithKey("video_jump_play", new com.brirenix.hanju.media.view.VideoJumpPlayView(activity), at(bottom));
        view.addViewWithKey("open_vnjoy_hint", new com.brirenix.hanju.media.view.OpenVnjoyHintView(activity), at(bottom));
        view.addViewWithKey("follow_video_hint", new com.brirenix.hanju.media.view.FollowVideoView(activity), at(bottom));
        view.addViewWithKey("star_rating_dialog", new com.brirenix.hanju.media.view.StarRatingVideoView(activity), at(bottom));
        view.addViewWithKey("video_trial_toast", new com.brirenix.hanju.media.view.VideoTrialToastView(activity), at(bottom));
        view.addViewWithKey("vnjoy_toast", new com.brirenix.hanju.media.view.VideoVnjoyToastView(activity),
                at(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        view.addViewWithKey("video_speed_play", new com.brirenix.hanju.media.view.VideoSpeedView(activity),
                at(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        view.addViewWithKey("video_guide", new com.brirenix.hanju.media.view.VideoGuideView(activity), match());
        // the keyed panels (settings, speed, screenshot, danmaku report and block keywords) open
        // only on event 102
        view.hideKeyedControllers();
        return view;
    }

    /** The full-screen settings (video_setting) and speed (play_speed) panels, opened by event 102. */
    private static void addLandscapePanels(ControllerVideoView view) {
        view.addKeyedController("video_setting",
                com.brirenix.hanju.media.implement.base.controller.LandscapeSettingController.class, match());
        view.addKeyedController("play_speed",
                com.brirenix.hanju.media.implement.base.controller.LandscapeSpeedController.class, match());
    }

    /**
     * The series page's player in full screen: the settings and speed panels, and under "download"
     * the classic player's episode download panel (media2 DownloadController), hidden until
     * event 102 opens one.
     */
    public static void addSeriesPanels(ControllerVideoView view) {
        addLandscapePanels(view);
        com.brirenix.hanju.media2.controller.DownloadController episodes =
                new com.brirenix.hanju.media2.controller.DownloadController(view.getContext());
        episodes.ensureViews();
        com.brirenix.tv.controller.base.BaseController download =
                new com.brirenix.tv.controller.base.BaseController(view.getContext()) {
            @Override
            protected void initViews() {
            }

            @Override
            protected int configInfoFlag() {
                return INIT_INFO_FLAG | SOURCE_READY_FLAG;
            }

            @Override
            public void init(com.brirenix.tv.b.VideoInfo videoInfo) {
                episodes.setVideoInfo(videoInfo);
            }

            @Override
            public void show() {
                episodes.show();
                super.show();
            }
        };
        download.addView(episodes, match());
        download.setLayoutParams(match());
        view.addControllerWithKey("download", download);
        view.hideKeyedControllers();
    }

    private static FrameLayout.LayoutParams match() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static FrameLayout.LayoutParams at(int gravity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = gravity;
        return lp;
    }

    /**
     * The ad view drawn over a web video (its skip and details labels, an empty state controller),
     * in the activity's lifecycle.
     */
    public static com.brirenix.hanju.media.implement.adv.AdvVideoView createAdvVideoView(Activity activity) {
        com.brirenix.hanju.media.implement.adv.AdvVideoView view =
                new com.brirenix.hanju.media.implement.adv.AdvVideoView(activity);
        view.setLifecycleOwnerFromContext(activity);
        // the ads show no state views of their own
        view.addStateController(com.brirenix.hanju.media.implement.adv.controller.EmptyStateController.class);
        return view;
    }
}
