/*
 * Extends the three-state video view with short-video extras: an outside seek bar kept in step
 * with playback, buffering and gestures, a paragraph toast offered near the end of multi-paragraph
 * videos, and top setting and back views. It also forwards volume, lock and play-state changes to
 * keyed controllers and views. setDisplayState records the current and previous state. The flags
 * it and the show/hide methods set (controlsVisible, settingTopVisible, backTopVisible) decide
 * which extras appear when controls are later shown or hidden. Views and controllers are looked up
 * by string key in viewsByKey and keyedControllers. The paragraph toast is only fetched in
 * hideAllPanels, so until that has run it stays null and no paragraph is bound.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.VideoGuideHelper;
import com.brirenix.hanju.media.implement.base.controller.LandscapeSpeedController;
import com.brirenix.hanju.media.implement.shortVideo.controller.LandscapeShortVideoSettingController;
import com.brirenix.hanju.media.patch.VideoPatchView;
import com.brirenix.hanju.media.view.ParagraphToastView;
import com.brirenix.hanju.media.view.VideoGuideView;
import com.brirenix.hanju.media.view.VideoSpeedView;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.tv.b.VideoInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * <p/>
 * A GestureVideoView for ShortVideo
 */
public class ShortVideoView extends TriStateVideoView {

    // Display states passed to setDisplayState
    private static final int STATE_FLOW = 0;
    private static final int STATE_LANDSCAPE = 1;
    private static final int STATE_FULLSCREEN = 2;

    /**
     * Set by initVideoInfo only when the video item reports more than one paragraph;
     * updateProgress requires it before showing the toast.
     */
    private boolean hasParagraph;

    private SeekBar outsideSeekBar;
    private VideoGuideView videoGuide;
    private ParagraphToastView paragraphToast;

    public ShortVideoView(Context context) {
        super(context);
    }

    public ShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When true, the outside seek bar serves as a slim progress line in the flow state while the
     * controls are hidden.
     */
    private boolean tinyOutsideSeekBar = false;
    /**
     * Records whether showControllers or hideAllControllers ran last; setDisplayState reads it
     * when deciding the outside bar in the flow state.
     */
    private boolean controlsVisible = false;
    /**
     * Set true only when setDisplayState enters fullscreen, so showControllers restores the back
     * and setting views only in that state.
     */
    private boolean backTopVisible = false;
    private boolean settingTopVisible = false;
    /**
     * Starts as STATE_FULLSCREEN, so the first setDisplayState call records fullscreen as the
     * previous state.
     */
    private int currentState = STATE_FULLSCREEN;
    private int previousState = STATE_FULLSCREEN;

    private void setOutsideSeekBarVisible(int visible) {
        if (outsideSeekBar != null) {
            outsideSeekBar.setVisibility(visible);
        }
    }

    /**
     * True only right after a switch from flow to landscape; the next setDisplayState call
     * overwrites previousState.
     */
    public boolean isPreviousState1() {
        return previousState == STATE_FLOW && currentState == STATE_LANDSCAPE;
    }

    /**
     * True only right after a switch from flow to fullscreen.
     */
    public boolean isPreviousState2() {
        return previousState == STATE_FLOW && currentState == STATE_FULLSCREEN;
    }

    @Override
    public void onVolumeChanged(float v) {
        super.onVolumeChanged(v);

        // Passes the new value to the play_speed controller's setSpeed only when that key holds a
        // LandscapeSpeedController; any other or missing controller is skipped.
        LandscapeSpeedController speedController = keyedControllers.get("play_speed") instanceof LandscapeSpeedController ? (LandscapeSpeedController) keyedControllers.get("play_speed") : null;
        if (speedController != null) {
            speedController.setSpeed(v);
        }
    }

    /**
     * Updates the outside seek bar and shows the paragraph toast near the end of the video.
     */
    @Override
    public void updateProgress(long currentPosition, long duration) {
        super.updateProgress(currentPosition, duration);
        if (outsideSeekBar != null) {
            // Writes a whole percentage: position 30000 of duration 120000 gives 100*30000/120000
            // = 25. Multiplying first keeps precision in long arithmetic, and a zero duration
            // yields 0 instead of dividing by zero.
            outsideSeekBar.setProgress(duration == 0 ? 0 : (int) (100 * currentPosition / duration));
        }
        // The toast shows only in flow state, for multi-paragraph videos, once at most 5000 of the
        // duration remains: duration 60000 at position 56000 leaves 4000 and shows it. Every other
        // case hides it on each progress update.
        if (paragraphToast != null && currentState == STATE_FLOW
                && (duration - currentPosition) <= 5000 && hasParagraph) {
            paragraphToast.setVisibility(VISIBLE);
        } else {
            if (paragraphToast != null) {
                paragraphToast.setVisibility(GONE);
            }
        }
    }

    /**
     * Binds the paragraph toast when the video has more than one paragraph.
     */
    @Override
    public void initVideoInfo(VideoInfo videoInfo) {
        super.initVideoInfo(videoInfo);

        // Reset first so a video without paragraphs does not inherit the previous video's flag.
        hasParagraph = false;
        // The extras bundle is expected to carry a HotVideoItem under extra_video; a missing entry
        // gives null and leaves the toast unbound.
        HotVideoItem videoItem = (HotVideoItem) videoInfo.extras.getSerializable("extra_video");
        if (paragraphToast != null && videoItem != null && videoItem.getParagraph() != null
                && videoItem.getParagraph().getPc() > 1) {
            hasParagraph = true;
            paragraphToast.setVideoItem(videoItem);
        }
    }

    /**
     * This method is override for updating the toggle controls concerning the current state such as
     * FLOW, LANDSCAPE, FULLSCREEN and also update the Locking of video view.
     */
    @Override
    public void setDisplayState(int currentState) {
        super.setDisplayState(currentState);
        // Saved before overwriting so isPreviousState1 and isPreviousState2 can compare the last
        // two states.
        previousState = this.currentState;
        this.currentState = currentState;
        // Fullscreen shows the top setting and back views and marks them visible, so
        // showControllers can bring them back after hideAllControllers. Flow and landscape hide
        // them and clear the flags.
        if (currentState == STATE_FULLSCREEN) {
            if (viewsByKey.get("setting_top") != null) {
                settingTopVisible = true;
                viewsByKey.get("setting_top").setVisibility(View.VISIBLE);
            }
            if (viewsByKey.get("back_top") != null) {
                backTopVisible = true;
                viewsByKey.get("back_top").setVisibility(VISIBLE);
            }
        } else if (currentState == STATE_FLOW || currentState == STATE_LANDSCAPE) {
            if (viewsByKey.get("setting_top") != null) {
                settingTopVisible = false;
                viewsByKey.get("setting_top").setVisibility(View.GONE);
            }
            if (viewsByKey.get("back_top") != null) {
                backTopVisible = false;
                viewsByKey.get("back_top").setVisibility(View.GONE);
            }
        }
        // The outside bar is shown in fullscreen and hidden in landscape. In flow it is shown only
        // when tiny mode is on and controls are hidden, matching showControllers and
        // hideAllControllers.
        if (currentState == STATE_FULLSCREEN) {
            setOutsideSeekBarVisible(VISIBLE);
        } else if (currentState == STATE_LANDSCAPE) {
            setOutsideSeekBarVisible(GONE);
        } else if (currentState == STATE_FLOW && tinyOutsideSeekBar && !controlsVisible) {
            setOutsideSeekBarVisible(VISIBLE);
        } else {
            setOutsideSeekBarVisible(GONE);
        }

        // Landscape and fullscreen force the texture visible on a black background; flow leaves
        // both as they are.
        if (currentState == STATE_FULLSCREEN || currentState == STATE_LANDSCAPE) {
            getTextureView().setVisibility(VISIBLE);
            setBackgroundColor(Color.BLACK);
        }
        // The lock ends up offered only in landscape; other states also hide the lock controller.
        setShowLock(true);
        if (currentState != STATE_LANDSCAPE) {
            setShowLock(false);
            lockController.hide();
        }
        // The paragraph toast belongs to the flow state, so leaving flow hides it at once rather
        // than on the next progress update.
        if (currentState != STATE_FLOW) {
            if (this.paragraphToast != null) {
                this.paragraphToast.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onLockChanged(boolean locked) {
        super.onLockChanged(locked);
        // Mirrors the lock into the video_setting controller when it is a
        // LandscapeShortVideoSettingController.
        LandscapeShortVideoSettingController settingController = keyedControllers.get("video_setting") instanceof LandscapeShortVideoSettingController ? (LandscapeShortVideoSettingController) keyedControllers.get("video_setting") : null;
        if (settingController != null) {
            settingController.setLocked(locked);
        }
    }

    /**
     * Forwards the state to the speed play view.
     */
    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        super.onPlayStateChanged(isPlaying);

        // The cast assumes that video_speed_play, when present, is a VideoSpeedView.
        VideoSpeedView view = (VideoSpeedView) viewsByKey.get("video_speed_play");
        if (view != null) {
            view.setPlaying(isPlaying);
        }
    }

    @Override
    public FrameLayout getDanmakuContainer() {
        View view = viewsByKey.get("danmaku");
        // Falls back to the parent's container when no danmaku view is a FrameLayout.
        return view instanceof FrameLayout ? (FrameLayout)view : super.getDanmakuContainer();
    }

    @Override
    public VideoPatchView getPatchView() {
        View view = viewsByKey.get("patch");
        // Returns null when the layout has no VideoPatchView under patch.
        return view instanceof VideoPatchView ? (VideoPatchView)view : null;
    }

    @Override
    public void hideAllControllers() {
        super.hideAllControllers();
        if (outsideSeekBar != null) {
            // Hiding controls swaps in a transparent thumb, leaving only the track as a progress
            // line; showControllers restores a small thumb in portrait.
            outsideSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_transparent));
        }
        // In tiny mode the outside bar reappears in flow once controls are gone.
        if (tinyOutsideSeekBar && currentState == STATE_FLOW) {
            setOutsideSeekBarVisible(VISIBLE);
        }
        if (viewsByKey.get("setting_top") != null) {
            viewsByKey.get("setting_top").setVisibility(View.GONE);
        }
        if (viewsByKey.get("back_top") != null) {
            viewsByKey.get("back_top").setVisibility(GONE);
        }
        controlsVisible = false;
    }

    @Override
    public void hideAllPanels() {
        super.hideAllPanels();
        if (viewsByKey.get("setting_top") != null) {
            // The setting view's click handler is attached each time panels are hidden and reports
            // event 1010 when a listener is set.
            viewsByKey.get("setting_top").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEvent(1010, new Bundle());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            viewsByKey.get("setting_top").setVisibility(View.GONE);
        }
        // Only here is paragraphToast fetched; initVideoInfo and updateProgress see null until
        // this has run.
        paragraphToast = (ParagraphToastView) viewsByKey.get("paragraph_toast");
        if (paragraphToast != null) {
            // Tapping the toast reports event 1020.
            paragraphToast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEvent(1020, new Bundle());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            paragraphToast.setVisibility(View.GONE);
        }
        if (viewsByKey.get("video_guide") != null) {
            viewsByKey.get("video_guide").setVisibility(View.GONE);
        }
        if (viewsByKey.get("video_speed_play") != null) {
            viewsByKey.get("video_speed_play").setVisibility(View.GONE);
        }
    }

    @Override
    public void setCurrentBuffProgress(int percentage) {
        super.setCurrentBuffProgress(percentage);

        if (outsideSeekBar != null) {
            // The buffering percentage goes straight to the secondary progress, on the same 0-100
            // scale that updateProgress writes.
            outsideSeekBar.setSecondaryProgress(percentage);
        }
    }

    @Override
    protected void setGestureProgress(float progress) {
        super.setGestureProgress(progress);
        if (outsideSeekBar != null) {
            // The gesture progress is truncated to int, e.g. 37.8 becomes 37.
            outsideSeekBar.setProgress((int) progress);
        }
    }

    public void setOutsideSeekBar(SeekBar outsideSeekBar) {
        this.outsideSeekBar = outsideSeekBar;
        // setSplitTrack exists from API 21; turning it off keeps the track from being split around
        // the thumb.
        if (Build.VERSION.SDK_INT >= 21) {
            this.outsideSeekBar.setSplitTrack(false);
        }
        this.outsideSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, as event 1, so programmatic setProgress calls from
                // updateProgress are not echoed back as seeks.
                if (fromUser) {
                    Bundle bundle = new Bundle();
                    bundle.putFloat("progress", progress);
                    handleEvent(1, bundle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touch start and stop send events 2 and 3 with the bar's progress at that moment.
                Bundle bundle = new Bundle();
                bundle.putFloat("progress", seekBar.getProgress());
                handleEvent(2, bundle);

            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                Bundle bundle = new Bundle();
                bundle.putFloat("progress", seekBar.getProgress());
                handleEvent(3, bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    public void setShowOutsideSeekBarForTiny(boolean tinyOutsideSeekBar) {
        this.tinyOutsideSeekBar = tinyOutsideSeekBar;
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (paragraphToast != null) {
            paragraphToast.setVisibility(GONE);
        }
    }

    @Override
    public void showControllers() {
        super.showControllers();
        // The top views, thumb and tiny-mode handling change only in portrait; controlsVisible is
        // set in either orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Restored only if setDisplayState last marked them visible, i.e. in fullscreen.
            if (viewsByKey.get("setting_top") != null && settingTopVisible) {
                viewsByKey.get("setting_top").setVisibility(View.VISIBLE);
            }
            if (viewsByKey.get("back_top") != null && backTopVisible) {
                viewsByKey.get("back_top").setVisibility(VISIBLE);
            }
            if (outsideSeekBar != null) {
                outsideSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_current_small));
            }
            // In tiny flow mode the outside bar gives way to the shown controls.
            if (tinyOutsideSeekBar && currentState == STATE_FLOW) {
                setOutsideSeekBarVisible(GONE);
            }
        }
        controlsVisible = true;
    }



    @Override
    public void onVideoPaused() {
        super.onVideoPaused();
        // The guide view is looked up on each pause and handed to VideoGuideHelper.showGuide along
        // with the current state.
        videoGuide = (VideoGuideView) viewsByKey.get("video_guide");
        VideoGuideHelper.Companion.showGuide(this, videoGuide, currentState);
    }

}
