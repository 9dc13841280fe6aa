/*
 * Hosts the on-screen playback controls over a video surface and routes their events to the player
 * listener. initViews stacks two full-size frames: an overlay frame for the state panel, layered
 * controllers and keyed views, and a controller frame above it for the top, bottom, lock, DLNA and
 * extra controllers. Each add builder creates a controller through ControllerFactory, places it in
 * one frame, and registers this view as its callback and owner. Controllers report user actions
 * through onControllerEvent, which updates lock, seek, volume and brightness state and forwards
 * requests to the listener. showControllers and hideAllControllers toggle the panels together, and
 * HideHandler hides them again five seconds after the last restart unless controls are frozen.
 */
package com.brirenix.tv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brirenix.tv.R;
import com.brirenix.tv.BrightnessUtil;
import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.controller.AbsLockController;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.controller.DLNAController;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.callback.ControllerCallback;
import com.brirenix.tv.callback.PlayerCallback;
import com.brirenix.tv.config.VideoConfig;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.hanju.media.implement.bridge.VideoBridge;
import com.brirenix.hanju.common.ToastUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerVideoView extends BaseVideoView implements ControllerCallback {
    /**
     * Latest info given to initVideoInfo or onVideoSourceReady. Episode navigation, level
     * switching and subtitle events read it; events 4 and 5 show a toast instead when it is still
     * null.
     */
    private VideoInfo videoInfo;
    /**
     * Drives the automatic hide. It is created in initViews, so every method that touches it needs
     * initViews to have run first.
     */
    protected HideHandler hideHandler;
    /**
     *定义顶部状态栏
     */
    protected AbsTopController topController;
    /**
     * 定义底部通栏
     */
    protected AbsBottomController bottomController;
    /**
     * 锁屏功能
     */
    protected AbsLockController lockController;
    /**
     * 视频播放状态展示
     */
    protected AbsStateController stateController;

    /**
     * Casting panel; every DLNA method here does nothing while it is null.
     */
    protected DLNAController dlnaController;

    /**
     * Holds one controller only: each call to setExtraController, addController or
     * addLayerController replaces the field, while the view it replaced stays in its frame.
     */
    protected BaseController extraController;

    /**
     * Controllers looked up by the key in an event bundle: events 102 and 103 open or close one by
     * key, and adjustVideoInfo reads the "level" entry. Both addKeyedController and
     * addOverlayController fill it; a repeated key replaces the map entry but leaves the earlier
     * view in its frame.
     */
    protected Map<String, BaseController> keyedControllers = new HashMap<>();
    /**
     * Looked up by key for the show/hide toggle of event 101, and hidden whenever all panels hide
     * or the hide timer fires.
     */
    protected Map<String, BaseController> overlayControllers = new HashMap<>();
    /**
     * Filled by addExtraController. These follow the top and bottom bars: shown in
     * showControllers, hidden in hideAllControllers and hideAllPanels.
     */
    protected Map<String, BaseController> extraControllers = new HashMap<>();
    /**
     * Plain views from addViewToOverlay or addViewWithKey, returned by getView; a repeated key
     * keeps only the latest view in the map.
     */
    protected Map<String, View> viewsByKey = new HashMap<>();

    /**
     * Added to this view before controllerContainer, so the controller frame draws on top of it.
     */
    private FrameLayout overlayContainer;
    /**
     * Episode index set by event 13 and passed as the source position when event 12 changes level.
     */
    protected int currentPosition;
    /**
     * Stored after setVideoLength multiplies its argument by 1000; seek previews and seek deltas
     * scale percentages against it.
     */
    protected long videoLength;

    /**
     * Fraction of the maximum music-stream volume, captured in initViews and reset by
     * setVolumeValue.
     */
    protected float initialVolume;
    protected float volume;

    /**
     * System brightness read in initViews, kept beside the brightness that event 9 later sets.
     */
    protected int initialBrightness;
    protected int brightness;

    /**
     * While true, showControllers returns at once. Event 16 toggles it, events 102 and 103 set and
     * clear it around a keyed panel, and several other events and hide methods clear it.
     */
    protected boolean locked;
    /**
     * When false, the lock button is left hidden whenever the panels are shown; setShowLock
     * changes it.
     */
    protected boolean showLock = true;
    protected boolean hasPendingHide = false;
    /**
     * While true the hide message does nothing, and the hint methods change the hint text without
     * switching the state to 0.
     */
    protected boolean controlsFrozen = false;
    /** Whether the view plays full screen, as the last resize or updateScreenMode set it. */
    protected boolean fullScreen;

    private FrameLayout controllerContainer;
    /**
     * Seek position as a percentage from 0 to 100, from updateProgress or from the "progress"
     * value of seek events.
     */
    protected float progress;
    /**
     * Progress at the start of a drag (event 2); event 3 subtracts it to get the seek distance.
     */
    protected float seekStartProgress;
    /**
     * Looked up in initViews; initViews and the focus helpers skip their work when it is null.
     */
    AudioManager audioManager;
    /**
     * The same listener instance goes to both request and abandon, so abandonAudioFocus releases
     * the focus that requestAudioFocus took. Transient and permanent loss both report
     * onAudioFocusLost to the listener; regaining focus does nothing.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (listener != null) {
                                listener.onAudioFocusLost();
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            break;
                        default:
                            break;
                    }
                }
            };
    /**
     * Optional. onSizeChanged asks it whether playback is full screen and tells it the view size
     * changed.
     */
    protected VideoBridge<?> videoBridge;
    /**
     * Startup panel; setDLNAHint hides it when a cast hint is shown.
     */
    private BaseController initPlayerController;

    public ControllerVideoView(Context context) {
        super(context);
    }

    public ControllerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControllerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the two frames, creates the hide handler, and takes snapshots of system brightness
     * and music volume. Volume is the current stream index over its maximum as a float: 7 of 15
     * gives about 0.47, and the 1.0f factor keeps this from becoming integer division, which would
     * give 0. If the audio service is missing, volume stays 0 and initialVolume copies that.
     */
    @Override
    protected void initViews() {
        super.initViews();
        controllerContainer = new FrameLayout(getContext());
        overlayContainer = new FrameLayout(getContext());

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Added first, so it lies below controllerContainer in drawing order; resize later
        // replaces the gravity of both frames.
        addView(overlayContainer, layoutParams);

        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        addView(controllerContainer, layoutParams);

        // The no-argument Handler constructor binds it to the looper of the thread running
        // initViews, so hide messages run on that thread.
        hideHandler = new HideHandler(this);

        brightness = BrightnessUtil.getSystemBrightness(getContext());
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            volume = (1.0f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        initialVolume = volume;
        initialBrightness = brightness;
    }

    /**
     * Hook with an empty body here, like the two that follow.
     */
    public void onVideoSurfaceReady() {

    }

    public void onVideoPaused() {

    }

    public void onPlayerTitle(String title) {

    }

    /**
     * Clears the lock and pushes the cleared state to the lock button and to the listener, so both
     * stay in step with the field.
     */
    private void resetLockState() {
        locked = false;
        if (lockController != null) {
            lockController.setLockState(locked);
        }
        if (listener != null) {
            listener.onLockStateChanged(locked);
        }
    }

    /**
     * Unlocks, cancels any pending auto-hide, then sets state 6; stateController must already be
     * set, since it is called directly.
     */
    public void stopPlayback() {
        resetLockState();
        hideHandler.cancelHide();
        stateController.setState(6);
    }

    /**
     * Shows the DLNA controller with its panel hidden; stopDlna shows the panel again.
     */
    public void showDlna() {
        if (dlnaController != null) {
            dlnaController.show();
            dlnaController.hideDlnaPanel();
        }
    }

    /**
     * Shows the bars, the lock button when showLock allows it, and every extra controller, then
     * sets the centre state and restarts the five-second hide timer.
     */
    public void showControllers() {
        if (locked) {
            return;
        }
        // When the state panel reports its resume flag, the bars stay hidden: state 6 is set and
        // the pending hide is cancelled instead.
        if (stateController != null && stateController.getResumeFlag()) {
            stateController.setState(6);
            hideHandler.cancelHide();
            return;
        }
        if (topController != null) {
            topController.show();
        }
        if (bottomController != null) {
            bottomController.show();
        }
        if (lockController != null && showLock) {
            lockController.show();
        }

        for (BaseController baseController : extraControllers.values()) {
            baseController.show();
        }

        // Centre state follows the player state: idle gives 0, playing gives 1, and any other
        // state gives 7.
        if (stateController.isIdle()) {
            stateController.setState(0);
        } else if (stateController.isPlaying()) {
            stateController.setState(1);
        } else {
            stateController.setState(7);
        }
        hideHandler.restartHideTimer();
    }

    /**
     * Unlike showControllers, clears the lock instead of honouring it, and leaves extra
     * controllers, the centre state and the hide timer alone.
     */
    public void showControllersNoLock() {
        locked = false;
        if (topController != null) {
            topController.show();
        }
        if (bottomController != null) {
            bottomController.show();
        }
        if (lockController != null && showLock) {
            lockController.show();
        }
    }

    /**
     * Enables seeking, sets the centre button to its playing form and requests transient audio
     * focus; showPausedState undoes the first two but keeps focus.
     */
    public void showPlayingState() {
        if (bottomController != null) {
            bottomController.setSeekable(true);
        }
        stateController.setCenterPlay(true);
        requestAudioFocus();
    }

    public void showPausedState() {
        if (bottomController != null) {
            bottomController.setSeekable(false);
        }
        stateController.setCenterPlay(false);
    }

    /**
     * Freezing only stops the timer message from hiding the panels; it does not remove the
     * message, so unfreezing starts a fresh five seconds.
     */
    public void unfreezeControls() { controlsFrozen = false; hideHandler.restartHideTimer(); }
    public void freezeControls() { controlsFrozen = true; }
    public boolean isControlsFrozen() { return controlsFrozen; }

    /**
     * Hides every bar and every keyed, overlay and extra controller. Unlike hideAllControllers, it
     * leaves the lock button, the centre state and the hide timer unchanged.
     */
    public void hideAllPanels() {
        if (bottomController != null) bottomController.hide();
        if (topController != null) topController.hide();
        if (dlnaController != null) dlnaController.hide();
        for (BaseController controller : overlayControllers.values()) controller.hide();
        for (BaseController controller : keyedControllers.values()) controller.hide();
        for (BaseController controller : extraControllers.values()) controller.hide();
    }

    /**
     * Keeps the centre state in step with the bottom bar: 7 while the bar is showing, otherwise
     * -1.
     */
    public void updateCenterState() {
        if (bottomController != null && bottomController.isShow()) {
            stateController.setState(7);
        } else {
            stateController.setState(-1);
        }
    }

    /**
     * Takes audio focus after the base request; captureFrame below releases it after the base
     * capture.
     */
    @Override
    public void requestSnapshot() {
        super.requestSnapshot();
        requestAudioFocus();
    }

    @Override
    public void captureFrame() {
        super.captureFrame();
        abandonAudioFocus();
    }

    /**
     * Releases the focus held for audioFocusListener; does nothing without an audio manager.
     */
    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * Requests transient focus on the music stream for audioFocusListener, so a later loss reaches
     * listener.onAudioFocusLost.
     */
    public void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Hides only the single extra controller, and only when it is showing.
     */
    public void hideExtraController() {
        if (extraController != null && extraController.isShow()) {
            extraController.hide();
        }
    }

    public void hideBottomController() {
        if (bottomController != null) {
            bottomController.hide();
        }
    }

    /**
     * Hides the single extra controller and any keyed controller that is showing, clearing the
     * lock for each one hidden, because event 102 locked the view when it opened that panel. The
     * lock button and the listener are not told of the change.
     */
    public void hideKeyedControllers() {
        if (extraController != null && extraController.isShow()) {
            extraController.hide();
        }
        if (keyedControllers.size() > 0) {
            for (BaseController c : keyedControllers.values()) {
                if (c.isShow()) {
                    c.hide();
                    locked = false;
                }
            }
        }
    }
    /**
     * Hides the bars, the lock button and the extra and overlay controllers, then cancels the
     * auto-hide. Keyed controllers and the single extra controller are left as they are.
     */
    public void hideAllControllers() {
        if (topController != null) {
            topController.hide();
        }
        if (bottomController != null) {
            bottomController.hide();
        }
        if (lockController != null) {
            lockController.hide();
        }

        for (BaseController controller : extraControllers.values()) {
            controller.hide();
        }

        // Same mapping as showControllers, except that a state that is neither idle nor playing
        // falls back to -1 rather than 7, so the centre panel goes away with the bars.
        if (stateController.isIdle()) {
            stateController.setState(0);
        } else if (stateController.isPlaying()) {
            stateController.setState(1);
        } else {
            stateController.setState(-1);
        }

        if (overlayControllers.size() > 0) {
            for (BaseController controller : overlayControllers.values()) {
                controller.hide();
            }
        }

        hideHandler.cancelHide();
    }

    /**
     * Resets the centre state to -1 and can drop the lock flag, without telling the lock button or
     * the listener.
     */
    public void clearState(boolean unlock) {
        stateController.setState(-1);
        if (unlock) {
            locked = false;
        }
    }


    /**
     * Static and holding only a weak reference, so a queued hide message does not keep the view
     * from being collected; a message that arrives after collection is dropped. Message code 1 is
     * the only one it acts on.
     */
    public static class HideHandler extends Handler {
        WeakReference<ControllerVideoView> viewRef;

        HideHandler(ControllerVideoView view) {
            viewRef = new WeakReference<>(view);
        }

        void scheduleHide() {
            // Queues one hide message to fire 5000 ms from now.
            sendMessageDelayed(obtainMessage(1), 5000L);
        }

        void cancelHide() {
            removeMessages(1);
        }

        /**
         * Removing first keeps at most one hide pending, so repeated restarts push the deadline to
         * five seconds after the latest call instead of firing early.
         */
        void restartHideTimer() {
            cancelHide();
            scheduleHide();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ControllerVideoView view = viewRef.get();
                if (view != null) {
                    // A frozen view swallows the message and queues no new one, so the panels stay
                    // until something restarts the timer.
                    if (view.controlsFrozen) {
                        return;
                    }
                    view.hideAllControllers();
                    for (BaseController c : view.overlayControllers.values()) {
                        c.hide();
                    }
                    // The timeout is reported to the listener with false only after the panels are
                    // hidden.
                    PlayerCallback listener = view.listener;
                    if (listener != null) {
                        listener.onControlsTimeout(false);
                    }
                }
            }
            super.handleMessage(msg);
        }
    }
    public boolean isStatePlaying() {
        return stateController.isPlaying();
    }

    /**
     * Only shows the DLNA panel again; the controller's own visibility is left as it was.
     */
    public void stopDlna() {
        if (dlnaController != null) {
            dlnaController.showDlnaPanel();
        }
    }

    public void setDLNADeviceName(String name) {
        if (dlnaController != null) {
            dlnaController.setDeviceName(name);
        }
    }

    public void setDLNAPieces(List<String> _pieces) {
        if (dlnaController != null) {
            dlnaController.setPieces(_pieces);
        }
    }

    /**
     * A null, empty or blank hint hides the DLNA controller, since "  " trims to empty. Any other
     * hint is set and shown, and a visible startup panel is hidden.
     */
    public void setDLNAHint(String hint) {
        if (dlnaController != null) {
            if(hint == null || hint.trim().equals("")){
                dlnaController.hide();
            }else {
                dlnaController.setStateHint(hint);
                dlnaController.show();
                if(initPlayerController != null && initPlayerController.getVisibility() == VISIBLE){
                    initPlayerController.setVisibility(GONE);
                }
            }
        }
    }

    public void setCurrentPiecesIndex(int index) {
        if (dlnaController != null) {
            dlnaController.setCurrentIndex(index);
        }
    }

    /**
     * Returns null in this class, as getDanmakuContainer does.
     */
    public View getPatchView() {
        return null;
    }

    public VideoBridge<?> getVideoBridge() {
        return videoBridge;
    }

    public void setVideoBridge(VideoBridge<?> videoBridge) {
        this.videoBridge = videoBridge;
    }

    /**
     * Updates the stored fraction only; the system stream volume is not touched here, unlike event
     * 8.
     */
    public void setVolumeValue(float v) {
        volume = v;
        initialVolume = volume;
    }

    /**
     * Scales the argument by 1000 before storing and forwarding it, so 120 becomes 120000; bars
     * added after this call do not receive the value.
     */
    public void setVideoLength(long length) {
        videoLength = length * 1000L;
        if (bottomController != null) {
            bottomController.setVideoLength(videoLength);
        }
        if (stateController != null) {
            stateController.setVideoLength(videoLength);
        }

    }

    public void setShowLock(boolean showLock) {
        this.showLock = showLock;
    }

    /**
     * The state argument is read as a View visibility: VISIBLE clears the hint and sets state 0,
     * and any other value sets -1.
     */
    public void setBufferingState(int state, boolean isPlaying) {
        stateController.setBuffering(isPlaying);
        setLoadingVisibility(state);
    }

    public void setLoadingVisibility(int visibility) {
        if (visibility == VISIBLE) {
            stateController.setHintWithType("", -1);
            stateController.setState(0);
        } else {
            stateController.setState(-1);
        }

    }

    public void setInitPlayerViewVisibility(int vis) {
        if (initPlayerController != null) {
            initPlayerController.setVisibility(vis);
        }
    }

    /**
     * Showing the bottom bar restarts the auto-hide; hiding it leaves any pending hide in place.
     */
    public void setBottomLLVisibility(int visibility) {
        if (bottomController != null) {
            bottomController.setVisibility(visibility);
        }
        if (visibility == VISIBLE) {
            hideHandler.restartHideTimer();
        }
    }

    /**
     * Hiding resets the state only when it is currently 7, so a different state set in the
     * meantime is kept.
     */
    public void setCenterRLVisibility(int visibility) {
        if (visibility == VISIBLE) {
            stateController.setState(7);
        } else {
            stateController.resetStateIfEquals(7);
        }
    }

    public float getCurrentVolume() {
        return volume;
    }

    public void setCurrentBuffProgress(int progress) {
        if (bottomController != null) {
            bottomController.setSecondProgress(progress);
        }
    }

    /**
     * Shows the panels first; while controls are frozen, the hint text changes but the state is
     * not switched to 0.
     */
    public void showStateHint(String hint, int type) {
        showControllers();
        stateController.setHintWithType(hint, type);
        if (!controlsFrozen) stateController.setState(0);
    }

    /**
     * A null or empty hint falls back to the reload string resource; state 1 is then set whether
     * or not controls are frozen.
     */
    public void showErrorMessage(int errorCode, String hint) {
        if (TextUtils.isEmpty(hint)) {
            stateController.showHint(errorCode, getResources().getString(R.string.reload));
        } else {
            stateController.showHint(errorCode, hint);
        }
        stateController.setState(1);

    }

    /**
     * Does nothing without a bottom bar. Progress is a percentage: 30000 of 120000 gives 25.0. A
     * zero duration sets 0 directly instead of an infinite or NaN percentage from float division.
     */
    public void updateProgress(long currentPosition, long duration) {
        if (bottomController == null) {
            return;
        }
        bottomController.setCurrentProgress(currentPosition);
        if (duration == 0L) {
            bottomController.setProgress(0.0F);
        } else {
            progress = currentPosition * 100.0F / duration;
            bottomController.setProgress(progress);
        }
    }

    private void setItsOwnerControllerVideoView(BaseController baseController) {
        baseController.setOwnerControllerVideoView(this);
    }

    /**
     * Each add builder follows the same steps: create the controller through ControllerFactory,
     * store it in its field (which also registers this view as its callback), add it to a frame,
     * then set this view as its owner. A null from the factory skips every step, and the builder
     * returns this so calls can be chained.
     */
    public ControllerVideoView addInitPlayerController(Class<? extends BaseController> controller, ViewGroup.LayoutParams layoutParams) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            setInitPlayerController(baseController);
            controllerContainer.addView(initPlayerController, layoutParams);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    /**
     * Placed at full size in the overlay frame, below the bars; setStateController also sets its
     * state to 0.
     */
    public ControllerVideoView addStateController(Class<? extends AbsStateController> controller) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            setStateController((AbsStateController) baseController);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlayContainer.addView(stateController, layoutParams);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    /**
     * Full width and wrapped height, pinned to the top of the controller frame.
     */
    public ControllerVideoView addTopController(Class<? extends AbsTopController> controller) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            setTopController((AbsTopController) baseController);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP;
            controllerContainer.addView(topController, layoutParams);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    /**
     * Default placement: wrapped size at the right edge, centred vertically.
     */
    @SuppressLint("RtlHardcoded")
    public ControllerVideoView addLockController(Class<? extends AbsLockController> controller) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        return addLockController(controller, layoutParams);
    }

    public ControllerVideoView addLockController(Class<? extends AbsLockController> controller, ViewGroup.LayoutParams layoutParams) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            setLockController((AbsLockController) baseController);
            controllerContainer.addView(lockController, layoutParams);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    /**
     * Full width and wrapped height, pinned to the bottom of the controller frame.
     */
    public ControllerVideoView addBottomController(Class<? extends AbsBottomController> controller) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            setBottomController((AbsBottomController) baseController);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            controllerContainer.addView(bottomController, layoutParams);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    /**
     * Fills the controller frame, so it covers the other controllers added there before it.
     */
    public ControllerVideoView addDlnaController(Class<? extends DLNAController> controller) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            setDlnaController((DLNAController) baseController);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            controllerContainer.addView(dlnaController, layoutParams);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    /**
     * Same as addController except that the view goes into the overlay frame, below the bars; both
     * replace extraController.
     */
    public ControllerVideoView addLayerController(Class<? extends BaseController> controller, ViewGroup.LayoutParams layoutParams) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            setExtraController(baseController);
            overlayContainer.addView(baseController, layoutParams);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    public ControllerVideoView addController(Class<? extends BaseController> controller, ViewGroup.LayoutParams layoutParams) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            setExtraController(baseController);
            controllerContainer.addView(baseController, layoutParams);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    /**
     * Goes into the overlay frame but is registered in keyedControllers under the key, so events
     * 102 and 103 and hideKeyedControllers reach it. The layout params are set on the view itself
     * before it is added.
     */
    public ControllerVideoView addOverlayController(String key, Class<? extends BaseController> controller, ViewGroup.LayoutParams layoutParams) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            baseController.setLayoutParams(layoutParams);
            keyedControllers.put(key, baseController);
            baseController.setCallback(this);
            overlayContainer.addView(baseController);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    /**
     * Sets the layout params on the view, then hands it to addControllerWithKey, which adds it to
     * the controller frame without params.
     */
    public ControllerVideoView addKeyedController(String key, Class<? extends BaseController> controller, ViewGroup.LayoutParams layoutParams) {
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            baseController.setLayoutParams(layoutParams);
            addControllerWithKey(key, baseController);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    /** A controller shown and hidden with the top and bottom bars. */
    public ControllerVideoView addExtraController(String key, Class<? extends BaseController> controller, ViewGroup.LayoutParams layoutParams) {
        // Registered in extraControllers, called back through this view, and added to the
        // controller frame above the overlay.
        BaseController baseController = ControllerFactory.create(controller, getContext());
        if (baseController != null) {
            extraControllers.put(key, baseController);
            baseController.setCallback(this);
            addToController(baseController, layoutParams);
            setItsOwnerControllerVideoView(baseController);
        }
        return this;
    }

    public ControllerVideoView setDlnaController(DLNAController controller) {
        this.dlnaController = controller;
        dlnaController.setCallback(this);
        return this;
    }

    /**
     * Places the view in the overlay frame and records it under the key for getView.
     */
    public ControllerVideoView addViewToOverlay(String key, View view, ViewGroup.LayoutParams params) {
        overlayContainer.addView(view, params);
        viewsByKey.put(key, view);
        return this;
    }

    public ControllerVideoView addViewWithKey(String key, View view, ViewGroup.LayoutParams params) {
        controllerContainer.addView(view, params);
        viewsByKey.put(key, view);
        return this;
    }

    /**
     * Adds the view to the controller frame without recording it anywhere, so only the frame holds
     * it.
     */
    public ControllerVideoView addToController(View view, ViewGroup.LayoutParams params) {
        controllerContainer.addView(view, params);
        return this;
    }

    /**
     * Adds the view without layout params, so it keeps params already set on it, as
     * addKeyedController sets them before calling here.
     */
    public ControllerVideoView addControllerWithKey(String key, BaseController controller) {
        keyedControllers.put(key, controller);
        controller.setCallback(this);
        controllerContainer.addView(controller);
        return this;
    }

    public FrameLayout getDanmakuContainer() {
        return null;
    }

    public View getView(String key) {
        return viewsByKey.get(key);
    }

    public ControllerVideoView setExtraController(@NonNull BaseController controller) {
        extraController = controller;
        controller.setCallback(this);
        return this;
    }

    public ControllerVideoView setInitPlayerController(BaseController controller) {
        initPlayerController = controller;
        controller.setCallback(this);
        return this;
    }


    public ControllerVideoView setBottomController(@NonNull AbsBottomController controller) {
        bottomController = controller;
        controller.setCallback(this);
        return this;
    }

    public ControllerVideoView setLockController(@NonNull AbsLockController controller) {
        lockController = controller;
        controller.setCallback(this);
        return this;
    }

    /**
     * The state is set to 0 before the callback is registered.
     */
    public ControllerVideoView setStateController(@NonNull AbsStateController controller) {
        stateController = controller;
        controller.setState(0);
        controller.setCallback(this);
        return this;
    }

    public ControllerVideoView setTopController(@NonNull AbsTopController controller) {
        topController = controller;
        controller.setCallback(this);
        return this;
    }

    protected VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public AbsBottomController getBottomController() {
        return bottomController;
    }

    public AbsStateController getStateController() {
        return stateController;
    }

    public AbsTopController getTopController() {
        return topController;
    }

    /**
     * Returns the texture view's layout-param width and height, which can be MATCH_PARENT or
     * WRAP_CONTENT constants rather than pixels; both entries are 0 when there is no texture view.
     */
    @Override
    public int[] getVideoViewWidthAndHeight() {
        int[] size = new int[2];
        TextureView textureView = this.textureView;
        if (textureView != null) {
            ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
            size[0] = layoutParams.width;
            size[1] = layoutParams.height;
        }
        return size;
    }

    /**
     * Walks only the direct children of both frames, so controllers added later miss this config,
     * and the instanceof check skips plain keyed views.
     */
    public void setVideoConfig(VideoConfig videoConfig) {
        for (int i = 0; i < controllerContainer.getChildCount(); i++) {
            View view = controllerContainer.getChildAt(i);
            if (view instanceof BaseController) {
                BaseController controller = (BaseController) view;
                controller.setVideoConfig(videoConfig);
            }
        }
        for (int i = 0; i < overlayContainer.getChildCount(); i++) {
            View view = overlayContainer.getChildAt(i);
            if (view instanceof BaseController) {
                BaseController controller = (BaseController) view;
                controller.setVideoConfig(videoConfig);
            }
        }
    }

    /**
     * Same as showStateHint with an empty hint and type -1.
     */
    public void resetPlaybackHint() {
        showControllers();
        stateController.setHintWithType("", -1);
        if (!controlsFrozen) stateController.setState(0);
    }

    /**
     * 初始化视频信息
     */
    public void initVideoInfo(VideoInfo videoInfo) {
        // Stored first so later events read the new info; controllers added after this call do not
        // receive it.
        this.videoInfo = videoInfo;
        if (topController != null) {
            topController.updateInfoOnInit(videoInfo);
        }
        if (bottomController != null) {
            bottomController.updateInfoOnInit(videoInfo);
        }
        if (stateController != null) {
            stateController.updateInfoOnInit(videoInfo);
        }
        if (lockController != null) {
            lockController.updateInfoOnInit(videoInfo);
        }
        if (extraController != null) {
            extraController.updateInfoOnInit(videoInfo);
        }
        if (initPlayerController != null) {
            initPlayerController.updateInfoOnInit(videoInfo);
        }
        for (BaseController controller : keyedControllers.values()) {
            controller.updateInfoOnInit(videoInfo);
        }
        for (BaseController controller : overlayControllers.values()) {
            controller.updateInfoOnInit(videoInfo);
        }
        for (BaseController controller : extraControllers.values()) {
            controller.updateInfoOnInit(videoInfo);
        }
    }

    /**
     * Same fan-out as initVideoInfo, calling the source-ready update on every controller group
     * instead.
     */
    public void onVideoSourceReady(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        if (topController != null) {
            topController.updateInfoOnSourceReady(videoInfo);
        }
        if (bottomController != null) {
            bottomController.updateInfoOnSourceReady(videoInfo);
        }
        if (stateController != null) {
            stateController.updateInfoOnSourceReady(videoInfo);
        }
        if (lockController != null) {
            lockController.updateInfoOnSourceReady(videoInfo);
        }
        if (extraController != null) {
            extraController.updateInfoOnSourceReady(videoInfo);
        }
        if (initPlayerController != null) {
            initPlayerController.updateInfoOnSourceReady(videoInfo);
        }
        for (BaseController controller : keyedControllers.values()) {
            controller.updateInfoOnSourceReady(videoInfo);
        }
        for (BaseController controller : overlayControllers.values()) {
            controller.updateInfoOnSourceReady(videoInfo);
        }
        for (BaseController controller : extraControllers.values()) {
            controller.updateInfoOnSourceReady(videoInfo);
        }
    }

    /**
     * Only the keyed controller under "level" gets the adjustment; the bottom bar is then
     * initialised again and must already be set.
     */
    public void adjustVideoInfo(VideoInfo videoInfo) {
        BaseController controller = keyedControllers.get("level");
        if (controller != null) {
            controller.adjustVideoInfo(videoInfo);
        }
        bottomController.init(videoInfo);
    }

    /**
     * Passes the casting flag to the three bars; the state panel and the extra controllers are not
     * told.
     */
    public void hideControllersInDlna(boolean inDLNA) {
        if (this.bottomController != null) {
            this.bottomController.hideInDLNA(inDLNA);
        }
        if (this.lockController != null) {
            this.lockController.hideInDLNA(inDLNA);
        }
        if (this.topController != null) {
            this.topController.hideInDLNA(inDLNA);
        }
    }

    /**
     * In full screen the controller frame becomes a 16:9 box half this view's current height at
     * the bottom centre: a height of 1080 gives 540 by round(540*16/9) = 960. The overlay frame
     * takes the given width and height at the top centre. Otherwise both frames fill the view. The
     * controllers are resized to the new box.
     */
    @Override
    public void resize(int width, int height, boolean fullScreen) {
        super.resize(width, height, fullScreen);
        this.fullScreen = fullScreen;
        // The params are edited in place and set back at the end, so each frame lays out again.
        FrameLayout.LayoutParams lcp = (FrameLayout.LayoutParams) controllerContainer.getLayoutParams();
        FrameLayout.LayoutParams fvcp = (FrameLayout.LayoutParams) overlayContainer.getLayoutParams();
        if (fullScreen) {
            int controllerHeight = Math.round(getHeight() / 2f);
            int controllerWidth = Math.round(controllerHeight * 16 / 9f);
            lcp.height = controllerHeight;
            lcp.width = controllerWidth;
            lcp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            fvcp.height = height;
            fvcp.width = width;
            fvcp.gravity = Gravity.TOP | Gravity.CENTER;
            resizeControllers(lcp.width, lcp.height);
        } else {
            lcp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lcp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lcp.gravity = Gravity.CENTER;
            fvcp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            fvcp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            fvcp.gravity = Gravity.CENTER;
            resizeControllers(getWidth(), getHeight());
        }
        controllerContainer.setLayoutParams(lcp);
        overlayContainer.setLayoutParams(fvcp);
    }

    /**
     * Deferred with post to a later message on the UI thread. Integer math here can differ from
     * resize: a height of 1081 gives 540 by 960 here, but resize rounds it to 541 by 962.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                VideoBridge<?> bridge = ControllerVideoView.this.videoBridge;
                if (bridge != null && bridge.isFullScreen()) {
                    // controllers take half the height at a 16:9 ratio
                    int controllerHeight = ControllerVideoView.this.getHeight() / 2;
                    int controllerWidth = controllerHeight * 16 / 9;
                    ControllerVideoView.this.resizeControllers(controllerWidth, controllerHeight);
                } else {
                    ControllerVideoView.this.resizeControllers(w, h);
                }
                if (bridge != null) {
                    bridge.onViewSizeChanged();
                }
            }
        });
    }

    /**
     * Only the top bar, the bottom bar and the lock button are told the new size.
     */
    private void resizeControllers(int w, int h) {
        if (topController != null) {
            topController.resizeTopController(w, h);
        }

        if (bottomController != null) {
            bottomController.onSeekRangeChanged(w, h);
        }

        if (lockController != null) {
            lockController.onSizeChanged(w, h);
        }
    }

    public void setSpeedPlayText(String speed) {
        if (bottomController != null) {
            bottomController.setSpeedPlayText(speed);
        }
    }

    /**
     * Shows the panels, then takes this episode's hint type from videoInfo.episodeHintTypes when
     * the index is in range. Otherwise the hint is cleared: episode 3 with a three-entry array
     * gets an empty hint with type -1.
     */
    public void playEpisode(int episode) {
        showControllers();
        String type = videoInfo != null ? videoInfo.type : "";
        if (videoInfo != null && episode < videoInfo.episodeHintTypes.length && episode >= 0) {
            stateController.setHintWithType(type, videoInfo.episodeHintTypes[episode]);
        } else {
            stateController.setHintWithType("", -1);
        }
        if (!controlsFrozen) stateController.setState(0);
    }

    /**
     * Dispatches a code sent by a controller with its Bundle. Cases that read keys need a non-null
     * extra, which notifyEvent guarantees. Cases that return early have nothing after the switch
     * to skip.
     */
    @Override
    public void onControllerEvent(int code, Bundle extra) {
        switch (code) {
            // Definition change: clears the lock and passes the "def" value with the whole bundle.
            case -1:
                locked = false;
                if (listener != null) {
                    int def = extra.getInt("def");
                    listener.onDefinitionChanged(def, extra);
                }
                break;
            case 0:
                hideHandler.restartHideTimer();
                if (listener != null) {
                    listener.onRetry();
                    listener.onStateChanged(1);
                }
                break;
            // Live seek preview: the dragged percentage becomes a position, so 25 with a length of
            // 120000 gives 30000 for the slider views. When the state panel disables seek hints,
            // only progress and the timer are updated.
            case 1:
                if (listener != null) {
                    progress = extra.getFloat("progress");
                    hideHandler.restartHideTimer();
                    if (stateController.isSeekHintDisabled()) {
                        return;
                    }
                    stateController.setState(5);
                    int position = (int) (progress * videoLength / 100.0F);
                    stateController.setSliderViews(ControllerFactory.getSliderViews(position));
                    listener.onProgressUpdated();
                }
                break;
            // Drag start: records the starting percentage that event 3 measures from.
            case 2:
                hideHandler.restartHideTimer();
                progress = extra.getFloat("progress");
                seekStartProgress = progress;
                break;
            // Drag end: clears state 5 if it is still shown, reports the final percentage, then
            // reports the signed distance with 6 as the first argument. From 25 to 40 with a
            // length of 120000, the distance is 15*120000/100 = 18000.
            case 3:
                stateController.resetStateIfEquals(5);
                if (listener != null) {
                    progress = extra.getFloat("progress");
                    listener.onSeekProgress(progress);
                    int position = (int) ((progress - seekStartProgress) * videoLength / 100.0F);
                    listener.onSeekDelta(6, position);
                }
                break;
            // Next episode: plays nextPosition and reports the source change with state 4; -1
            // means there is none, and a toast is shown.
            case 4:
                if (listener != null) {
                    if (videoInfo == null) {
                        ToastUtils2.show("数据还未准备好~", 0);
                        break;
                    }
                    if (videoInfo.nextPosition != -1) {
                        playEpisode(videoInfo.nextPosition);
                        listener.onSourceChanged(videoInfo.nextPosition, -1, false);
                        listener.onStateChanged(4);
                    } else {
                        ToastUtils2.show("没有更多了~", 0);
                    }
                }
                break;
            // Previous episode: like event 4, but no state change is reported.
            case 5:
                if (listener != null) {
                    if (videoInfo == null) {
                        ToastUtils2.show("数据还未准备好~", 0);
                        break;
                    }
                    if (videoInfo.previousPosition != -1) {
                        playEpisode(videoInfo.previousPosition);
                        listener.onSourceChanged(videoInfo.previousPosition, -1, false);
                    } else {
                        ToastUtils2.show("没有上一集了", 0);
                    }
                }
                break;
            case 6:
                if (listener != null) {
                    listener.onReplayRequested();
                }
                break;
            case 7:
                if (listener != null) {
                    listener.onSettingsRequested();
                }
                break;
            // Converts the slider fraction to a stream index by truncation: 0.5 of a maximum of 15
            // gives 7. Flag 0 shows no system volume UI. audioManager is used directly.
            case 8: {
                volume = extra.getFloat("volume");
                int vol = (int) (volume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                break;
            }
            // The context must be an Activity for the brightness cast.
            case 9:
                brightness = extra.getInt("bright");
                BrightnessUtil.setBrightness((Activity) getContext(), brightness);
                break;
            case 10:
                if (listener != null) {
                    listener.onSkipRequested();
                }
                break;
            case 11:
                if (listener != null) {
                    listener.onResizeRequested();
                }
                break;
            // Quality switch. Nothing happens when the requested level equals the current one and
            // the trial flag matches whether a trial token is present: the same level with isTrial
            // true and a token set means no change. A non-trial switch also resets the hint before
            // the listener is told.
            case 12: {
                locked = false;
                int level = extra.getInt("level");
                boolean isTrial = extra.getBoolean("isTrial");
                boolean hasTrialToken = !TextUtils.isEmpty(videoInfo.extras.getString("extra_trial_token"));
                boolean isExited = videoInfo.level == level && isTrial == hasTrialToken;

                if (!isExited) {
                    if (!isTrial) {
                        resetPlaybackHint();
                    }
                    if (listener != null) {
                        listener.onSourceChanged(currentPosition, level, isTrial);
                    }
                }
                break;
            }
            // Episode pick: clears the lock, records the index and plays it.
            case 13:
                locked = false;
                currentPosition = extra.getInt("position");
                playEpisode(currentPosition);
                if (listener != null) {
                    listener.onSourceChanged(currentPosition, -1, false);
                }
                break;
            // Ignored when the chosen type equals videoInfo.type; otherwise the sid goes to the
            // listener.
            case 14:
                if (listener != null) {
                    String kind = extra.getString("type");
                    if (videoInfo.type.equals(kind)) {
                        return;
                    }
                    String sid = extra.getString("sid");
                    listener.onSubtitleSelected(sid);
                }
                break;
            case 15:
                if (listener != null) {
                    boolean isFullScreen = extra.getBoolean("full");
                    listener.onFullScreenChanged(isFullScreen);
                }
                break;
            // Toggles the lock. The flag flips first so that showControllers, which returns while
            // locked, runs when unlocking. The lock button is shown in either case so it can be
            // tapped again, and the timer restarts so it hides later.
            case 16:
                locked = !locked;
                if (locked) {
                    hideAllControllers();
                } else {
                    showControllers();
                }
                if (lockController != null) {
                    lockController.show();
                    lockController.setLockState(locked);
                }
                hideHandler.restartHideTimer();
                if (listener != null) {
                    listener.onLockStateChanged(locked);
                }
                break;
            case 17:
                if (listener != null) {
                    float ss = extra.getFloat("speed");
                    listener.onSpeedChanged(ss, "全屏切换倍速");
                }
                break;
            case 18:
                if (listener != null) {
                    int priority = extra.getInt("priority");
                    listener.onPriorityChanged(priority);
                }
                break;
            case 19:
                if (listener != null) {
                    int priority = extra.getInt("priority");
                    listener.onPriorityReset(priority);
                }
                break;
            case 20: {
                boolean fillView = extra.getBoolean("video_fill_view", false);
                if (listener != null) {
                    listener.onFillViewChanged(fillView);
                }
                break;
            }
            case 21:
                if (listener != null) {
                    listener.onShortcutMenuRequested();
                }
                break;
            // Toggles an overlay controller by key: opening it cancels the auto-hide, and closing
            // it restarts the timer.
            case 101: {
                String key = extra.getString("key", "");
                BaseController controller = overlayControllers.get(key);
                if (controller != null) {
                    if (controller.isShow()) {
                        controller.hide();
                        hideHandler.restartHideTimer();
                    } else {
                        controller.show();
                        hideHandler.cancelHide();
                    }
                }
                break;
            }
            // Opens a keyed panel: hides the bars and sets locked so showControllers stays a no-op
            // while it is open, then passes the whole bundle to the panel.
            case 102: {
                String key = extra.getString("key", "");
                BaseController controller = keyedControllers.get(key);
                if (controller != null) {
                    hideAllControllers();
                    locked = true;
                    controller.putExtras(extra);
                    controller.show();
                }
                break;
            }
            // Closes a keyed panel; the lock is cleared before showControllers, which would
            // otherwise return at once.
            case 103: {
                String key = extra.getString("key", "");
                BaseController controller = keyedControllers.get(key);
                if (controller != null) {
                    controller.hide();
                    locked = false;
                    showControllers();
                }
                break;
            }
            case 104:
                if (listener != null) {
                    listener.onSourceChanged(-1, -1, false);
                }
                break;
            case 105:
                if (listener != null) {
                    listener.onExitRequested();
                }
                break;
            // Hides the bars and opens the single extra controller with the event bundle.
            case 106:
                if (extraController != null) {
                    hideAllControllers();
                    extraController.putExtras(extra);
                    extraController.show();
                }
                break;
            default:
                break;
        }
    }

    public void onVolumeChanged(float volume) {

    }

    public void onLockChanged(boolean locked) {

    }

    public void onPlayStateChanged(boolean isPlay) {

    }

    /** Raises a controller event from the view itself (as a controller's onControllerEvent). */
    public void notifyEvent(int code, Bundle extra) {
        // A null bundle becomes an empty one, so cases that read keys get defaults such as 0,
        // false or null.
        onControllerEvent(code, extra != null ? extra : new Bundle());
    }

    /**
     * Applies the screen mode again: the panels are shown or hidden anew, so controllers just put
     * in place show as the ones they replaced did.
     */
    public void updateScreenMode(boolean fullScreen) {
        // The bottom bar's visibility serves as the record of whether the panels were on; nothing
        // happens before a state controller is set.
        this.fullScreen = fullScreen;
        if (stateController == null) {
            return;
        }
        if (bottomController != null && bottomController.isShow()) {
            showControllers();
        } else {
            hideAllControllers();
        }
    }
}
