/*
 * Hosts the player's overlay views on top of GestureVideoView, looking each one up by string key
 * in the inherited viewsByKey and controllers in keyedControllers, and caching some of them at
 * fixed lifecycle points. Bottom-anchored overlays (switch source, jump play, open-vnjoy hint,
 * follow hint, star rating) get their bottom margin from whether bottomController is showing and
 * from displayMode, and are laid out again whenever controllers are shown or hidden. The three
 * timed hints run through pendingHints: hideAllPanels installs hintCallback, and each hint's
 * listener removes its id when the hint goes away, so later calls do not schedule it again.
 * displayMode picks which child controller classes the twin controllers use and whether the lock
 * is offered.
 */
package com.brirenix.hanju.media.implement;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.HintQueue;
import com.brirenix.hanju.common.VideoGuideHelper;
import com.brirenix.hanju.media.adpatch.AdPatchView;
import com.brirenix.hanju.media.danmuad.DanmuAdView;
import com.brirenix.hanju.media.implement.base.controller.BottomController;
import com.brirenix.hanju.media.implement.base.controller.BottomControllerP;
import com.brirenix.hanju.media.implement.base.controller.LandscapeSettingController;
import com.brirenix.hanju.media.implement.base.controller.LandscapeSpeedController;
import com.brirenix.hanju.media.implement.base.controller.SeriesStateController;
import com.brirenix.hanju.media.implement.base.controller.SeriesStateControllerP;
import com.brirenix.hanju.media.implement.base.controller.TopController;
import com.brirenix.hanju.media.implement.base.controller.TopControllerP;
import com.brirenix.hanju.media.implement.base.controller.VideoScreenshotController;
import com.brirenix.hanju.media.notice.VideoNoticeView;
import com.brirenix.hanju.media.patch.VideoPatchView;
import com.brirenix.hanju.media.subtitle.VideoSubtitleView;
import com.brirenix.hanju.media.view.FollowVideoView;
import com.brirenix.hanju.media.view.OpenVnjoyHintView;
import com.brirenix.hanju.media.view.StarRatingVideoView;
import com.brirenix.hanju.media.view.VideoGuideView;
import com.brirenix.hanju.media.view.VideoJumpPlayView;
import com.brirenix.hanju.media.view.VideoSpeedView;
import com.brirenix.hanju.media.view.VideoSwitchSourceView;
import com.brirenix.hanju.media.view.VideoTrialToastView;
import com.brirenix.hanju.media.view.VideoVnjoyToastView;
import com.brirenix.hanju.model.bean.JumpPlayInfo;
import com.brirenix.hanju.model.bean.carp.CarpPlacement;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.tv.controller.twin.TwinBottomController;
import com.brirenix.tv.controller.twin.TwinStateController;
import com.brirenix.tv.controller.twin.TwinTopController;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.view.GestureVideoView;
import com.ralmeza.common.base.analytics.EventTracker;

import org.litepal.LitePalApplication;

public class KVideoView extends GestureVideoView {
    /**
     * Stores the last request passed to showSwitchSource, even when no view exists;
     * layoutSwitchSource does nothing while it is false.
     */
    private boolean switchSourceShown;
    private VideoSwitchSourceView switchSourceView;

    /**
     * True only while showJumpPlay has shown the jump view. layoutSwitchSource also reads it to
     * lift the switch-source view above the jump view, because both use the same base margin.
     */
    private boolean jumpPlayShown;
    private VideoJumpPlayView jumpPlayView;

    /**
     * Fetched from viewsByKey on each pause and handed to VideoGuideHelper; nothing else in this
     * class reads it.
     */
    private VideoGuideView guideView;
    
    /**
     * Cached by hideAllPanels, so the vnjoy toast methods return early until that has run at least
     * once.
     */
    private VideoVnjoyToastView vnjoyToastView;
    /**
     * Cached by showOpenVnjoyHint, and null until then.
     */
    private OpenVnjoyHintView openVnjoyHintView;
    /**
     * Cached by onVideoSurfaceReady; followHintTask and layoutFollowVideoHint do nothing while it
     * is null.
     */
    private FollowVideoView followVideoView;
    /**
     * Cached by hideAllPanels; both trial toast methods do nothing while it is null.
     */
    private VideoTrialToastView trialToastView;
    /**
     * Cached by onPlayerTitle, and left null if the view under the key is missing or is not a
     * StarRatingVideoView.
     */
    private StarRatingVideoView starRatingView;
    // hint ids: 1 open-vnjoy hint, 2 follow hint, 3 star rating
    private HintQueue pendingHints = new HintQueue(false);

    /**
     * Title saved by onPlayerTitle and shown by starRatingTask, which may run later than the save.
     */
    private String starRatingText;
    
    // 1 selects the full controllers with the lock; other values use the P variants
    private int displayMode = 1;
    
    /**
     * Every constructor passes its arguments to super and then sets the inherited hasPendingHide
     * flag, so the three differ only in the arguments they pass on.
     */
    public KVideoView(Context context) {
        super(context);
        hasPendingHide = true;
    }

    public KVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hasPendingHide = true;
    }

    public KVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hasPendingHide = true;
    }

    /**
     * The margin depends on the bottom controller and the mode. With the controller shown in mode
     * 1 it uses the on_line dimension, with it shown in any other mode par_bottom_margin_bottom,
     * and with it hidden par_bottom_margin. When the jump view is up, bottom_margin_2nd plus
     * jump_play_view_height is added, so the switch view stacks above it. Each dimension is cast
     * to int on its own, so fractions are dropped per term. The cast requires a FrameLayout parent
     * and throws ClassCastException otherwise.
     */
    private void layoutSwitchSource() {
        if (switchSourceView == null) {
            return;
        }
        if (!switchSourceShown) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) switchSourceView.getLayoutParams();
        if (bottomController.isShow() && displayMode == 1) {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.par_bottom_margin_bottom_on_line);
        } else if (bottomController.isShow()) {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.par_bottom_margin_bottom);
        } else {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.par_bottom_margin);
        }
        if (jumpPlayShown) {
            lp.bottomMargin += (int)ResUtil.getDimension(R.dimen.bottom_margin_2nd) + (int)ResUtil.getDimension(R.dimen.jump_play_view_height);
        }
        switchSourceView.setLayoutParams(lp);
    }

    /**
     * Uses the same three-way base margin as layoutSwitchSource, with no extra offset, so the jump
     * view sits on the line the switch view stacks above.
     */
    private void layoutJumpPlayView() {
        if (jumpPlayView == null) {
            return;
        }
        if (!jumpPlayShown) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) jumpPlayView.getLayoutParams();
        if (bottomController.isShow() && displayMode == 1) {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.par_bottom_margin_bottom_on_line);
        } else if (bottomController.isShow()) {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.par_bottom_margin_bottom);
        } else {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.par_bottom_margin);
        }
        jumpPlayView.setLayoutParams(lp);
    }

    /**
     * Here visibility is the gate, not a flag. The margin has only two cases: the on_line value
     * when the bottom controller shows in mode 1, and the plain hint margin in every other case.
     */
    private void layoutOpenVnjoyHint() {
        if (openVnjoyHintView == null) {
            return;
        }
        if (openVnjoyHintView.getVisibility() != VISIBLE) {
            return;
        }
        FrameLayout.LayoutParams lp = 
                (FrameLayout.LayoutParams) openVnjoyHintView.getLayoutParams();
        if (bottomController.isShow() && displayMode == 1) {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.open_vnjoy_hint_bottom_margin_bottom_on_line);
        } else {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.open_vnjoy_hint_bottom_margin);
        }
        openVnjoyHintView.setLayoutParams(lp);
    }
    
    /**
     * Same three cases as the jump view, except that the controller-shown, mode-1 case uses the
     * follow hint's own on_line dimension.
     */
    private void layoutFollowVideoHint() {
        if (followVideoView == null) {
            return;
        }
        if (followVideoView.getVisibility() != VISIBLE) {
            return;
        }
        FrameLayout.LayoutParams lp = 
                (FrameLayout.LayoutParams) followVideoView.getLayoutParams();
        if (bottomController.isShow() && displayMode == 1) {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.follow_hint_bottom_margin_bottom_on_line);
        } else if (bottomController.isShow()) {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.par_bottom_margin_bottom);
        } else {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.par_bottom_margin);
        }
        followVideoView.setLayoutParams(lp);
    }

    /**
     * Unlike the other layout methods, this one has no visibility check, so it also adjusts a
     * hidden rating view. With the controller shown outside mode 1 the margin is 0, and with the
     * controller hidden it uses sr_bottom_margin.
     */
    private void layoutStarRating() {
        if (starRatingView == null) {
            return;
        }
        FrameLayout.LayoutParams lp = 
                (FrameLayout.LayoutParams) starRatingView.getLayoutParams();
        if (bottomController.isShow() && displayMode == 1) {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.follow_hint_bottom_margin_bottom_on_line);
        } else if (bottomController.isShow()) {
            lp.bottomMargin = 0;
        } else {
            lp.bottomMargin = (int) ResUtil.getDimension(R.dimen.sr_bottom_margin);
        }
        starRatingView.setLayoutParams(lp);
    }
    
    /**
     * Acts only on the controller keyed "play_speed", and only when it is a
     * LandscapeSpeedController. A missing controller or one of another type is ignored, because
     * instanceof is false for null.
     */
    public void resetLockState() {
        Object controller = keyedControllers.get("play_speed");
        if (controller instanceof LandscapeSpeedController) {
            ((LandscapeSpeedController)controller).reset();
        }
    }
    

    /**
     * Looks the view up again on every call. It posts the hint only in mode 1 when canShow()
     * allows it. The listener is attached before posting, so hiding the hint can later remove id
     * 1. removeCallbacks then post keeps at most one pending run, and it runs on the next loop
     * pass with no delay, unlike the 3000 ms path through postDelayedHint.
     */
    public void showOpenVnjoyHint() {
        openVnjoyHintView = (OpenVnjoyHintView) viewsByKey.get("open_vnjoy_hint");
        if (openVnjoyHintView == null) {
            return;
        }
        if (displayMode == 1 && openVnjoyHintView.canShow()) {
            openVnjoyHintView.setListener(openVnjoyListener);
            if (pendingHints.hasHint(1)) {//如果已被移除，不进行反复添加
                removeCallbacks(openVnjoyHintTask);
                post(openVnjoyHintTask);
            }
        }
    }
    
    /**
     * Forwards the placement only to a LandscapeSpeedController under "play_speed"; otherwise the
     * call has no effect.
     */
    public void setCarpPlacement(CarpPlacement placement){
        Object controller = keyedControllers.get("play_speed");
        if (controller instanceof LandscapeSpeedController) {
            ((LandscapeSpeedController)controller).setCarpPlacement(placement);
        }
    }

    /**
     * Cancelling the pending hide first restarts the timer, so repeated calls keep the toast up
     * for 3000 ms after the latest one.
     */
    public void showVnjoyToast() {
        if (vnjoyToastView == null) {
            return;
        }
        removeCallbacks(hideVnjoyToastTask);
        vnjoyToastView.setVisibility(View.VISIBLE);
        vnjoyToastView.showToast();
        postDelayed(hideVnjoyToastTask, 3000);
    }
    
    /**
     * Shares the hide task with the other toast methods but waits 100000 ms, so a later 3000 ms
     * toast call shortens the time the hint stays up.
     */
    public void showVnjoyHint(boolean openLotteryBox, String content) {
        if (vnjoyToastView == null) {
            return;
        }
        removeCallbacks(hideVnjoyToastTask);
        vnjoyToastView.setVisibility(View.VISIBLE);
        vnjoyToastView.showHint(openLotteryBox, content);
        postDelayed(hideVnjoyToastTask, 100000);
    }

    /**
     * Same restart-and-hide timing as showVnjoyToast, only with a caller-supplied message and
     * button choice.
     */
    public void showVnjoyToastMessage(boolean showButton, String msg) {
        if (vnjoyToastView == null) {
            return;
        }
        removeCallbacks(hideVnjoyToastTask);
        vnjoyToastView.setVisibility(View.VISIBLE);
        vnjoyToastView.showMessage(showButton, msg);
        postDelayed(hideVnjoyToastTask, 3000);
    }

    /**
     * The listener is cleared before hide(), so openVnjoyListener is not the listener notified
     * here and id 1 is not removed from pendingHints by this call.
     */
    public void hideOpenVnjoyHint() {
        if (openVnjoyHintView != null) {
            openVnjoyHintView.setListener(null);
            openVnjoyHintView.hide();
        }
    }

    /**
     * Only resets the cached view; the hint itself appears through followHintTask.
     */
    public void showFollowVideoHint() {
        if (followVideoView != null) {
            followVideoView.reset();
        }
    }

    /**
     * The jump data comes from the current VideoInfo extras under "extra_video_jump_play". With no
     * view or no video info nothing changes. With no data, or when shouldShow() is false, the flag
     * is cleared and the view hidden.
     */
    public void showJumpPlay() {
        jumpPlayView = (VideoJumpPlayView) viewsByKey.get("video_jump_play");

        if (jumpPlayView == null) {
            return;
        }

        VideoInfo curVideoInfo = getVideoInfo();
        if (curVideoInfo == null) {
            return;
        }
        
        final JumpPlayInfo jumpPlayInfo =
                (JumpPlayInfo) curVideoInfo.extras.getSerializable("extra_video_jump_play");
        if (jumpPlayInfo == null || !jumpPlayInfo.shouldShow()) {
            jumpPlayShown = false;
            jumpPlayView.hide();
            return;
        }

        // The flag must be set before layoutJumpPlayView, which returns early while it is false.
        jumpPlayShown = true;
        layoutJumpPlayView();
        jumpPlayView.show(jumpPlayInfo.getHint());
        // The lambda captures this jumpPlayInfo and calls the inherited listener with its target,
        // -1 and false when the jump is chosen.
        jumpPlayView.setJumpPlayListener(() -> listener.jumpTo(jumpPlayInfo.getJumpTarget(), -1, false));
    }

    /**
     * The flag is cleared only when a view is cached; with none the call does nothing.
     */
    public void hideJumpPlay(){
        if (jumpPlayView != null) {
            jumpPlayShown = false;
            jumpPlayView.hide();
        }
    }

    public void hideStarRating() {
        if (starRatingView != null) {
            starRatingView.hide();
        }
    }
    
    /**
     * After the base handling, the volume value v is passed unchanged to setSpeed of the
     * "play_speed" controller when that is a LandscapeSpeedController.
     */
    @Override
    public void onVolumeChanged(float v) {
        super.onVolumeChanged(v);
        
        Object controller = keyedControllers.get("play_speed");
        if (controller != null && controller instanceof LandscapeSpeedController) {
            ((LandscapeSpeedController)controller).setSpeed(v);
        }
    }
    
    /**
     * The screenshot controller receives the same width and height the base resize received, so
     * its screen size follows every resize.
     */
    @Override
    public void resize(int width, int height, boolean full) {
        super.resize(width, height, full);
        
        Object controller = keyedControllers.get("video_screenshot");
        if (controller != null && controller instanceof VideoScreenshotController) {
            ((VideoScreenshotController)controller).setScreenSize(width, height);
        }
    }
    
    /**
     * Shared by all three vnjoy toast methods, so cancelling it in one also cancels the hide
     * scheduled by another.
     */
    private Runnable hideVnjoyToastTask = new Runnable() {
        @Override
        public void run() {
            if(vnjoyToastView != null) {
                vnjoyToastView.setVisibility(View.GONE);
            }
        }
    };
    
    /**
     * show() runs before the layout because layoutFollowVideoHint skips a view that is not
     * VISIBLE.
     */
    private Runnable followHintTask = new Runnable() {
        @Override
        public void run() {
            if (followVideoView != null) {
                followVideoView.show();
                layoutFollowVideoHint();
            }
        }
    };
    
    /**
     * Same order as followHintTask, since layoutOpenVnjoyHint also returns early for a view that
     * is not VISIBLE.
     */
    private Runnable openVnjoyHintTask = new Runnable() {
        @Override
        public void run() {
            if(openVnjoyHintView != null){
                openVnjoyHintView.show();
                layoutOpenVnjoyHint();
            }
        }
    };
    
    /**
     * Shows the text saved by onPlayerTitle at the time the task runs, not when it was posted.
     */
    private Runnable starRatingTask = new Runnable() {
        @Override
        public void run() {
            if (starRatingView != null) {
                starRatingView.show(starRatingText);
                layoutStarRating();
            }
        }
    };

    /**
     * Only the first id in tasks is handled, so tasks must not be empty. For example, tasks [2, 3]
     * posts followHintTask 3000 ms later and drops the head. Ids other than 1, 2 and 3 fall
     * through without effect.
     */
    private HintQueue.Callback hintCallback = (tasks) -> {
        switch (tasks.get(0)) {
            case 2:
                postDelayedHint(2, followHintTask);
                break;

            case 3:
                postDelayedHint(3, starRatingTask);
                break;

            case 1:
                postDelayedHint(1, openVnjoyHintTask);
                break;
        }
    };

    /**
     * The message is built from the trial_toast_format string with chargeName. The hide runs 3000
     * ms later through a lambda that is never cancelled.
     */
    public void showTrialToast(String chargeName) {
        if (trialToastView != null) {
            trialToastView.setToast(String.format(ResUtil.getString(R.string.trial_toast_format), chargeName));
            trialToastView.setVisibility(VISIBLE);
            postDelayed(() -> trialToastView.setVisibility(GONE), 3000);
        }
    }

    /**
     * Same as showTrialToast but with the long format string and a 10000 ms hide.
     */
    public void showTrialToastLong(String chargeName) {
        if (trialToastView != null) {
            trialToastView.setToast(String.format(ResUtil.getString(R.string.trial_toast_format_long), chargeName));
            trialToastView.setVisibility(VISIBLE);
            postDelayed(() -> trialToastView.setVisibility(GONE), 10000);
        }
    }

    /**
     * The base panels are hidden first, then each keyed overlay that exists is set to GONE. A
     * missing key is skipped.
     */
    @Override
    public void hideAllPanels() {
        super.hideAllPanels();
        if (viewsByKey.get("complete") != null) {
            viewsByKey.get("complete").setVisibility(View.GONE);
        }
        // 切换源视图
        if (viewsByKey.get("switch_source") != null) {
            viewsByKey.get("switch_source").setVisibility(View.GONE);
        }
        if (viewsByKey.get("video_jump_play") != null) {
            viewsByKey.get("video_jump_play").setVisibility(View.GONE);
        }
        // 视频指导
        if (viewsByKey.get("video_guide") != null) {
            viewsByKey.get("video_guide").setVisibility(View.GONE);
        }
        if (viewsByKey.get("video_speed_play") != null) {
            viewsByKey.get("video_speed_play").setVisibility(View.GONE);
        }

        // This lookup also caches the toast view for the show methods, which return early until it
        // is set.
        vnjoyToastView = (VideoVnjoyToastView) viewsByKey.get("vnjoy_toast");
        if (vnjoyToastView != null) {
            vnjoyToastView.setVisibility(View.GONE);
        }

        if (viewsByKey.get("open_vnjoy_hint") != null) {
            viewsByKey.get("open_vnjoy_hint").setVisibility(View.GONE);
        }

        if (viewsByKey.get("follow_video_hint") != null) {
            viewsByKey.get("follow_video_hint").setVisibility(View.GONE);
        }

        if (viewsByKey.get("star_rating_dialog") != null) {
            viewsByKey.get("star_rating_dialog").setVisibility(GONE);
        }

        // Caches the trial toast view in the same way as the vnjoy toast above.
        trialToastView = (VideoTrialToastView) viewsByKey.get("video_trial_toast");
        if (trialToastView != null) {
            trialToastView.setVisibility(GONE);
        }

        View danmuAdView = viewsByKey.get("danmu_ad");
        if (danmuAdView != null) {
            danmuAdView.setVisibility(GONE);
        }

        // Installing the callback here means pendingHints can only schedule hints once panels have
        // been hidden at least once.
        pendingHints.setCallback(hintCallback);
    }

    @Override
    public void onVideoPaused() {
        super.onVideoPaused();

        // The guide view is fetched again on each pause, and displayMode goes to the helper, which
        // decides whether to show it.
        guideView = (VideoGuideView) viewsByKey.get("video_guide");
        VideoGuideHelper.INSTANCE.showGuide(this, guideView, displayMode);
    }

    /**
     * Returns at once when the mode is unchanged, so repeated calls do no work. Any value other
     * than 1 takes the P branch.
     */
    public void setDisplayMode(int mode) {
        if (displayMode == mode) {
            return;
        }
        displayMode = mode;
        // The P branch makes each twin controller build its P child and sets DLNA active. It hides
        // the star rating and the lock and turns the lock option off.
        if (displayMode != 1) {
            if (bottomController instanceof TwinBottomController) {
                ((TwinBottomController)bottomController).setChildControllerCls(BottomControllerP.class);
            }
            if (topController instanceof TwinTopController) {
                ((TwinTopController)topController).setChildControllerCls(TopControllerP.class);
            }
            if (stateController instanceof TwinStateController) {
                ((TwinStateController)stateController).setChildControllerCls(SeriesStateControllerP.class);
            }
            
            if (dlnaController != null) {
                dlnaController.setDlnaActive(true);
            }

            if (starRatingView != null) {
                starRatingView.hide();
            }

            lockController.hide();
            setShowLock(false);
        } else {
            if (bottomController instanceof TwinBottomController) {
                ((TwinBottomController)bottomController).setChildControllerCls(BottomController.class);
            }
            if (topController instanceof TwinTopController) {
                ((TwinTopController)topController).setChildControllerCls(TopController.class);
            }
            if (stateController instanceof TwinStateController) {
                ((TwinStateController)stateController).setChildControllerCls(SeriesStateController.class);
            }

            if (dlnaController != null) {
                dlnaController.setDlnaActive(false);
            }

            setShowLock(true);

        }
        // Only mode 0 passes true to the subtitle view, so mode 1 and any other value pass false.
        VideoSubtitleView subtitleView = getSubtitleView();
        if (subtitleView != null) {
            subtitleView.updateMode(displayMode == 0);
        }
        // Applies the current fullScreen state again so the newly chosen controllers take effect.
        updateScreenMode(fullScreen);
    }

    /**
     * The flag is stored before any early return, so later layout passes follow the latest
     * request. Without sources the view is forced GONE, whatever show says.
     */
    public void showSwitchSource(final boolean show) {
        this.switchSourceShown = show;
        switchSourceView = (VideoSwitchSourceView) viewsByKey.get("switch_source");
        if (switchSourceView == null) {
            return;
        }
        
        VideoInfo videoInfo = getVideoInfo();
        if (videoInfo == null || videoInfo.sources == null || videoInfo.sources.length < 1) {
            switchSourceView.setVisibility(GONE);
            return;
        }
        
        // Visibility is set before layoutSwitchSource, which reads the flag and the bottom
        // controller state.
        switchSourceView.setVisibility(show ? View.VISIBLE : View.GONE);
        layoutSwitchSource();
        
        // A listener is attached only when the view is being shown.
        if (!show) {
            return;
        }
        switchSourceView.setSwitchSourceListener(new VideoSwitchSourceView.SwitchSourceListener() {
            @Override
            public void onClose() {
                switchSourceView.setVisibility(GONE);
            }
            @Override
            public void onSwitch() {
                // Playback is stopped before the listener hears onSwitchSource, and the view is
                // hidden last. A null listener only skips the notification.
                stopPlayback();
                if (listener != null) {
                    listener.onSwitchSource();
                }
                switchSourceView.setVisibility(GONE);
            }
        });
        
    }

    /**
     * Each of these lookups returns null when the key is missing or the view has another type,
     * because instanceof is false for null.
     */
    public AdPatchView getAdPatchView() {
        View adPatchView = viewsByKey.get("ad_patch");
        if (adPatchView instanceof AdPatchView) {
            return (AdPatchView) adPatchView;
        }
        return null;
    }

    public DanmuAdView getDanmuAdView() {
        View danmuAdView = viewsByKey.get("danmu_ad");
        if (danmuAdView instanceof DanmuAdView) {
            return (DanmuAdView) danmuAdView;
        }
        return null;
    }

    public VideoSubtitleView getSubtitleView() {
        View subtitleView = viewsByKey.get("subtitle");
        if (subtitleView instanceof VideoSubtitleView) {
            return (VideoSubtitleView) subtitleView;
        }
        return null;
    }

    public VideoNoticeView getNoticeView() {
        View noticeView = viewsByKey.get("official_notice");
        if (noticeView instanceof VideoNoticeView) {
            return (VideoNoticeView) noticeView;
        }
        return null;
    }

    @Override
    public FrameLayout getDanmakuContainer() {
        View danmakuBox = viewsByKey.get("danmaku");
        if (danmakuBox instanceof FrameLayout) {
            return (FrameLayout) danmakuBox;
        }
        return null;
    }

    /** A tap on a danmaku opens the like panel over it; any other tap works the controls. */
    @Override
    public void onSingleTap(android.view.MotionEvent e) {
        // The like panel opens only if three things hold: a "danmaku_like" controller exists, the
        // view with this id is an HJDanmakuView, and the interceptor claims the tap. The
        // MotionEvent goes to the controller in a Bundle under "danmaku_event" before show(). The
        // method then returns without calling super.
        com.brirenix.tv.controller.base.BaseController likeController = keyedControllers.get("danmaku_like");
        View danmakuView = findViewById(R.id.web_vod_as_controller_widget);
        if (likeController != null && danmakuView instanceof com.brirenix.hanju.media.danmaku.view.HJDanmakuView
                && com.brirenix.hanju.common.TouchInterceptor.INSTANCE.interceptTouchEvent(getVideoBridge(),
                (com.brirenix.hanju.media.danmaku.view.HJDanmakuView) danmakuView, this, e)) {
            Bundle extra = new Bundle();
            extra.putParcelable("danmaku_event", e);
            likeController.putExtras(extra);
            likeController.show();
            return;
        }
        super.onSingleTap(e);
    }

    @Override
    public VideoPatchView getPatchView() {
        View patchView = viewsByKey.get("patch");
        if (patchView instanceof VideoPatchView) {
            return (VideoPatchView) patchView;
        }
        return null;
    }

    @Override
    public void onLockChanged(boolean isLock) {
        // The lock state is passed on to the "video_setting" controller only when it is a
        // LandscapeSettingController.
        super.onLockChanged(isLock);
        Object controller = keyedControllers.get("video_setting");
        if (controller != null && controller instanceof LandscapeSettingController) {
            ((LandscapeSettingController) controller).setLocked(isLock);
        }
    }

    /**
     * Schedules the runnable 3000 ms later, replacing any pending run, but only while flag is
     * still queued. It removes the first entry of the hint list, not flag itself, so it relies on
     * flag being at the head, as when hintCallback passes tasks.get(0).
     */
    public void postDelayedHint(int flag, Runnable runnable) {
        if (pendingHints.hasHint(flag)) {//如果已被移除，不进行反复添加
            removeCallbacks(runnable);
            postDelayed(runnable, 3000);
            pendingHints.getHints().remove(0);
        }
    }

    @Override
    public void onPlayerTitle(String title) {
        // The catch covers a view of another type under the key. The field then becomes null and
        // the method returns.
        try {
            starRatingView = (StarRatingVideoView) viewsByKey.get("star_rating_dialog");
        } catch (Exception e) {
            starRatingView = null;
            e.printStackTrace();
        }
        // Star rating is offered only in mode 1; in other modes the title is not saved.
        if (starRatingView == null || displayMode != 1) {
            return;
        }
        starRatingView.setStarRatingVideoListener(starRatingListener);
        this.starRatingText = title;
        if (pendingHints.hasHint(3)) {//如果已被移除，不进行反复添加
            removeCallbacks(starRatingTask);
            // post() runs the task on the next loop pass with no delay, so the saved title is
            // shown right away when id 3 is still queued.
            post(starRatingTask);
        }
    }

    @Override
    public void onVideoSurfaceReady() {
        // This caches the follow view and attaches its listener. The hint is posted at once only
        // while id 2 is still queued.
        followVideoView =
                (FollowVideoView) viewsByKey.get("follow_video_hint");
        if (followVideoView != null) {
            followVideoView.setFollowVideoListener(followVideoListener);
            if (pendingHints.hasHint(2)) {//如果已被移除，不进行反复添加
                removeCallbacks(followHintTask);
                post(followHintTask);
            }
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        super.onPlayStateChanged(isPlaying);
        // The cast has no instanceof check, so a view of another type under this key throws
        // ClassCastException.
        VideoSpeedView videoSpeedView = (VideoSpeedView) viewsByKey
                .get("video_speed_play");
        if (videoSpeedView != null) {
            videoSpeedView.setPlaying(isPlaying);
        }
    }

    @Override
    public void showControllers() {
        // After super changes the controllers, each overlay is laid out again so its margin
        // follows the bottom controller. Most layout methods return early for views not shown.
        super.showControllers();
        layoutSwitchSource();
        layoutJumpPlayView();
        layoutOpenVnjoyHint();
        layoutFollowVideoHint();
        layoutStarRating();
    }

    @Override
    public void hideAllControllers() {
        // Same layout pass as showControllers, now with the bottom controller hidden, so each
        // overlay drops to its lower margin.
        super.hideAllControllers();
        layoutSwitchSource();
        layoutJumpPlayView();
        layoutOpenVnjoyHint();
        layoutFollowVideoHint();
        layoutStarRating();
    }

    /**
     * Shown: re-lays out the hint. Hidden: removes id 1 so later showOpenVnjoyHint and
     * hintCallback calls skip it.
     */
    private OpenVnjoyHintView.Listener openVnjoyListener = new OpenVnjoyHintView.Listener() {
        
        @Override
        public void onShowStateChanged(boolean show) {
            if (show) {
                layoutOpenVnjoyHint();
            } else {
                pendingHints.removeHint(1);
            }
        }
    };

    /**
     * A click sends event code 105 with no bundle through the inherited notifyEvent and logs two
     * analytics events.
     */
    FollowVideoView.FollowVideoListener followVideoListener = new FollowVideoView.FollowVideoListener() {
        @Override
        public void onFollowClick() {
            notifyEvent(105, (Bundle) null);
            
            EventTracker.logLabeledEvent(LitePalApplication.getContext(),
                    "series_fav_count", "追剧询问弹窗");
            EventTracker.logEvent(LitePalApplication.getContext(),
                    "series_player_fav_tips_clicked");
        }

        // Showing logs an analytics event. Hiding removes id 2 so the follow hint is not scheduled
        // again.
        @Override
        public void onShowStateChanged(boolean show) {
            if(show){
                EventTracker.logEvent(LitePalApplication.getContext(),
                        "series_player_fav_tips_show");
            }else{
                pendingHints.removeHint(2);
            }
        }
    };
    /**
     * Only hiding matters here: it removes id 3, so onPlayerTitle and hintCallback will not show
     * the rating again.
     */
    private StarRatingVideoView.StarRatingVideoListener starRatingListener =
            new StarRatingVideoView.StarRatingVideoListener() {
                @Override
                public void onShowStateChanged(boolean show) {
                    if (!show) {
                        pendingHints.removeHint(3);
                    }
                }

            };
}
