/*
 * Adds touch gestures to the controller view: onTouchEvent feeds every event to a GestureDetector
 * built over a GestureHandler, and the GestureCallback methods here act on the taps, scrolls and
 * long presses. A horizontal scroll moves a pending seek progress shown on the bottom bar, and a
 * vertical scroll sets the volume on the right half or the brightness on the left half. On
 * ACTION_UP, ACTION_CANCEL or ACTION_OUTSIDE, onTouchEvent commits the seek or stores the new
 * volume and brightness, tells the listener, and clears the per-gesture fields. initViews, run
 * from the constructor chain, must build the detector before any touch arrives.
 */
package com.brirenix.tv.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.brirenix.tv.BrightnessUtil;
import com.brirenix.tv.ControllerFactory;
import com.brirenix.tv.controller.base.BaseController;
import com.brirenix.tv.j.GestureCallback;
import com.brirenix.tv.j.GestureHandler;

public class GestureVideoView extends ControllerVideoView implements GestureCallback {
    private GestureHandler gestureHandler;
    private GestureDetector gestureDetector;

    /**
     * Set only when a listener is present; it blocks both scroll kinds until the finger lifts, and
     * onTouchEvent clears it after sending onLongPressEnd.
     */
    private boolean longPressed = false;

    protected boolean seekEnabled = true;
    protected boolean volumeEnabled = true;

    /**
     * Per-gesture fields: the two flags record which setting the vertical scroll touched, and
     * gestureDelta holds the last seek step in percent, whose sign gives the direction.
     */
    private boolean volumeChanged = false;
    private boolean brightnessChanged = false;
    private float gestureDelta = 0f;

    public GestureVideoView(Context context) {
        super(context);
    }

    public GestureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Reports whether the finished vertical gesture changed the volume or the brightness.
    private void resetLockState() {
        if (listener == null) {
            return;
        }
        // If one gesture crossed the middle and changed both settings, only code 2 (volume) is
        // sent.
        if (volumeChanged) {
            listener.onGesture(2);
        } else if (brightnessChanged) {
            listener.onGesture(3);
        }
    }

    @Override
    public void onTap() {
        if (locked) {
            return;
        }
        if (listener != null) {
            listener.onTap();
            listener.onGesture(1);
        }
    }

    @Override
    public void onSingleTap(MotionEvent e) {
        // A single tap is handled by the first rule that matches. A showing keyed controller is
        // hidden, the view unlocks and the bars show. Otherwise, when locked, the lock icon
        // toggles. Otherwise a showing overlay is hidden. Otherwise the bars toggle.
        if (keyedControllers.size() > 0) {
            for (BaseController controller : keyedControllers.values()) {
                if (controller.isShow()) {
                    controller.hide();
                    locked = false;
                    showControllers();
                    return;
                }
            }
        }

        if (locked) {
            if (lockController != null && showLock) {
                if (lockController.isShow()) {
                    lockController.hide();
                } else {
                    lockController.show();
                    hideHandler.scheduleHide();
                }
            }
            return;
        }

        if (overlayControllers.size() > 0) {
            for (BaseController controller : overlayControllers.values()) {
                if (controller.isShow()) {
                    controller.hide();
                    hideHandler.scheduleHide();
                    return;
                }
            }
        }

        if (bottomController.isShow()) {
            hideAllControllers();
            if (listener != null) listener.onControllerVisibilityChanged(false);
            for (BaseController controller : overlayControllers.values()) {
                if (controller.isShow()) {
                    controller.hide();
                }
            }
        } else {
            showControllers();
            if (listener != null) listener.onControllerVisibilityChanged(true);
        }
        // The listener only hears the tap when the bars were toggled; every earlier branch returns
        // first.
        if (listener != null) listener.onSingleTap(e);
    }

    @Override
    public void onHorizontalScroll(MotionEvent event, float delta) {
        if (locked || stateController.isGestureBlocked() || !seekEnabled) {
            return;
        }
        if (longPressed) {
            return;
        }
        // Stops a division by zero in the percent arithmetic below.
        if (videoLength <= 0) {
            return;
        }
        if (listener != null) {
            listener.onSeekStart();
        }

        // With a pending hide, delta is read as a share of the width scaled to 540000 units of
        // videoLength. A drag of a tenth of the width with videoLength 1800000 gives 54000 * 100 /
        // 1800000 = 3 percent. Otherwise each unit of delta counts as 200.
        if (hasPendingHide) {
            gestureDelta = (delta / getWidth() * 540000f) * 100f / videoLength;
        } else {
            gestureDelta = delta * 200f * 100f / videoLength;
        }
        // Computed from the committed progress on every event rather than added to the last
        // target, then clamped to 0..100.
        seekStartProgress = progress + gestureDelta;
        if (seekStartProgress < 0) {
            seekStartProgress = 0;
        }
        if (seekStartProgress > 100) {
            seekStartProgress = 100;
        }

        setGestureProgress(seekStartProgress);

        stateController.showState(4);
        // The text is the target time and the full length. For example, 50 percent of 1800000
        // formats 900000 against 1800000.
        String positionStr = ControllerFactory.formatTime((int) (seekStartProgress * videoLength / 100)) + "/" + ControllerFactory.formatTime(videoLength);
        stateController.setSeekViews(delta > 0, positionStr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        gestureHandler = new GestureHandler(this);
        gestureDetector = new GestureDetector(getContext(), gestureHandler);
    }

    @Override
    public void onVerticalScroll(MotionEvent event, float delta) {
        if (locked || !volumeEnabled) {
            return;
        }
        if (longPressed) {
            return;
        }
        if (stateController.isGestureBlocked()) {
            return;
        }
        // Delta is divided by the width even though the scroll is vertical, so a drag of the full
        // width moves either setting by 0.8 of its range. Subtracting it means a positive delta
        // lowers the value.
        delta = delta * 0.8f / getWidth();
        // The half is chosen from each event's x, so one gesture can switch between volume and
        // brightness.
        if (event.getX() > getWidth() / 2) {
            initialVolume = volume - delta;
            if (initialVolume > 1.0f) {
                initialVolume = 1.0f;
            }
            boolean shouldShow = true;
            // Zero and negative values snap to 0, and the volume view is told not to show in that
            // case.
            if (initialVolume <= 0.000001f) {
                initialVolume = 0;
                shouldShow = false;
            }
            int percetage = (int) (initialVolume * 100);
            String temp = percetage + "%";

            stateController.showState(2);
            stateController.setVolumeViews(shouldShow, temp);
            if (listener != null) {
                // When controls are frozen, the listener gets the 0..1 value. Otherwise the music
                // stream is set to that share of its maximum, truncated: 0.5 of 15 gives 7.
                if (controlsFrozen) {
                    listener.setVolume(initialVolume);
                } else {
                    percetage = (int) (initialVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percetage, 0);
                }
                volumeChanged = true;
            }
        } else {
            initialBrightness = (int) (brightness - delta * 255);
            if (initialBrightness < 0) {
                initialBrightness = 0;
            }
            if (initialBrightness > 255) {
                initialBrightness = 255;
            }
            // Needs the view's context to be an Activity.
            BrightnessUtil.setBrightness((Activity) getContext(), initialBrightness);
            // For example, 128 gives 128 * 100 / 255 = 50 percent.
            int percetage = (int) (initialBrightness * 100 / 255f);
            String temp = percetage + "%";
            stateController.showState(3);
            stateController.setBrightViews(temp);
            brightnessChanged = true;
        }
    }

    /** The player starts over (playNewVideo: with another video); views over the video reset. */
    public void resetPlayState(boolean playNewVideo) {
    }

    public void setVolumeEnabled(boolean enabled) {
        volumeEnabled = enabled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (locked) {
            return;
        }
        if (listener != null) {
            longPressed = true;
            listener.onLongPress(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector sees every event first, even when locked, so a long press still gets its
        // end call.
        gestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_OUTSIDE
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null && longPressed) {
                listener.onLongPressEnd();
                longPressed = false;
            }
        }
        if (locked) {
            return true;
        }
        if (!seekEnabled && !volumeEnabled) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_OUTSIDE
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            stateController.hideState();
            if (gestureHandler.isHorizontalScroll()) {
                if (listener != null) {
                    // The player's actual position as a percent, or the committed progress when
                    // there is no bridge.
                    float playerPosition = videoBridge != null ? videoBridge.getCurrentPosition() * 100f / videoLength : progress;
                    //seek forward beyond the player position,
                    //or backward to a progress other than the current one
                    if (gestureDelta > 0 && playerPosition < seekStartProgress ||
                            gestureDelta < 0 && progress != seekStartProgress) {
                        progress = seekStartProgress;
                        setGestureProgress(progress);
                        listener.onSeekEnd(seekStartProgress);
                    } else {
                        // -1 tells the listener no new position was committed.
                        listener.onSeekEnd(-1);
                    }

                    // The step as a length, for example 3 percent of 1800000 gives 54000. It is
                    // reported with code 5 even when the seek was not committed.
                    int seekTime = (int) (gestureDelta * videoLength / 100f);
                    listener.onGestureResult(5, seekTime);
                }
            } else if (gestureHandler.isVerticalScroll()) {
                // The values reached become the base the next vertical gesture subtracts from.
                volume = initialVolume;
                brightness = initialBrightness;
                resetLockState();
            }
            // Per-gesture state is cleared on every ACTION_UP, ACTION_CANCEL or ACTION_OUTSIDE,
            // even when no scroll happened.
            gestureHandler.reset();
            volumeChanged = false;
            brightnessChanged = false;
            gestureDelta = 0f;
        }
        return true;
    }

    /**
     * Shows the field seekStartProgress rather than the argument. Both callers pass a value equal
     * to it: the commit sets progress to seekStartProgress just before the call.
     */
    protected void setGestureProgress(float seekStartProgress) {
        bottomController.setProgress(this.seekStartProgress);
    }
}
