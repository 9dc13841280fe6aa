/*
 * Lays its own layers over a ControllerVideoView in initViews and turns touches into
 * VideoEventListener calls through a GestureDetector. A touch reaches that detector through the
 * ShortVideoBridge when there is one, or directly otherwise. mPlayStyle drives two things: what
 * the full-screen sign does, and whether the seek bar shows. Both setSeekBar and updatePlayStyle
 * apply it, so the two can be called in either order. Play-state changes from the parent view
 * toggle the play sign and drop the thumb covers, and progress is passed on to any attached seek
 * bar.
 */
package com.brirenix.hanju.media.implement.shortVideo;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.media.view.VerticalFullScreenVideoSeekBar;
import com.brirenix.tv.controller.AbsBottomController;
import com.brirenix.tv.controller.AbsStateController;
import com.brirenix.tv.controller.AbsTopController;
import com.brirenix.tv.controller.BaseController;
import com.brirenix.tv.view.ControllerVideoView;

/**
 * The player view of the vertical full-screen feed: the video over the whole page with a danmaku
 * layer, a topic cover, a play sign while paused, a seek bar, a speed hint and a full-screen sign
 * (for a video wider than tall). A tap plays or pauses, a double tap likes (continuous tap), a long
 * press asks for more; the touches go through the bridge (ShortVideoBridge.handleTouchEvent).
 * Play styles: 0 tiny, 1 full screen, 2 top (the page).
 */
public class VerticalFullScreenVideoView extends ControllerVideoView {

    /** What the screen hosting the player hears of the user's gestures. */
    public interface VideoEventListener {
        /**
         * Called from the detector's long press; no event is passed on.
         */
        void onLongPress();

        /** A tap: playing tells whether the video played before it. */
        void onPlayPauseClick(boolean playing);

        /**
         * Receives the second tap's MotionEvent, so its coordinates are where that tap landed.
         */
        void onContinuousTap(MotionEvent motionEvent);

        /** Back from full screen to the page. */
        void onSwitchToTop();
    }

    private FrameLayout mDanmakuContainer;
    private ImageView mTopicVideoThumbView;
    private ImageView mPlayIV;
    private ImageView mFullScreenIV;
    private TextView mSpeedHintTV;
    private VerticalFullScreenVideoSeekBar mSeekBar;
    private VideoEventListener mVideoEventListener;
    /**
     * Created in initViews; handleGesture checks for null because touches can arrive before it
     * exists.
     */
    private GestureDetector mGestureDetector;
    private String mPageSource;
    /**
     * Defaults to 2, so a seek bar attached before any updatePlayStyle call is visible, and the
     * full-screen sign goes to the bridge.
     */
    private int mPlayStyle = 2;

    public VerticalFullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // The parent's views are built first; each layer added below draws above those added
        // before it, so the full-screen sign ends on top and the danmaku layer lowest.
        super.initViews();
        setBackgroundColor(Color.BLACK);
        mDanmakuContainer = new FrameLayout(getContext());
        mDanmakuContainer.setId(R.id.vertical_video_danmaku_container);
        addView(mDanmakuContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTopicVideoThumbView = new ImageView(getContext());
        mTopicVideoThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTopicVideoThumbView.setVisibility(GONE);
        addView(mTopicVideoThumbView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPlayIV = new ImageView(getContext());
        mPlayIV.setId(R.id.vertical_video_play_iv);
        mPlayIV.setImageResource(R.drawable.ic_vertical_video_play);
        mPlayIV.setVisibility(GONE);
        addView(mPlayIV, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mSpeedHintTV = new TextView(getContext());
        mSpeedHintTV.setTextColor(Color.WHITE);
        mSpeedHintTV.setVisibility(GONE);
        addView(mSpeedHintTV, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));

        mFullScreenIV = new ImageView(getContext());
        mFullScreenIV.setId(R.id.vertical_video_full_screen_iv);
        mFullScreenIV.setImageResource(R.drawable.ic_vertical_video_full_screen);
        mFullScreenIV.setVisibility(GONE);
        // In style 1 the host is asked to return to the page. In any other style the tap goes to
        // the bridge only when it is a ShortVideoBridge; with any other bridge the tap does
        // nothing.
        mFullScreenIV.setOnClickListener(v -> {
            if (mPlayStyle == 1) {
                if (mVideoEventListener != null) {
                    mVideoEventListener.onSwitchToTop();
                }
            } else if (getVideoBridge() instanceof ShortVideoBridge) {
                ((ShortVideoBridge) getVideoBridge()).onFullScreenClick(true);
            }
        });
        addView(mFullScreenIV, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The detector confirms a single tap only after the double-tap timeout passes with
                // no second tap, so a double tap never also plays or pauses. The flag is the state
                // before the tap, and it is false without a bridge.
                if (mVideoEventListener != null) {
                    mVideoEventListener.onPlayPauseClick(getVideoBridge() != null && getVideoBridge().isPlaying());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mVideoEventListener != null) {
                    mVideoEventListener.onContinuousTap(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mVideoEventListener != null) {
                    mVideoEventListener.onLongPress();
                }
            }
        });
    }

    /**
     * Always claims the touch, so the view keeps getting the rest of the gesture that the detector
     * needs for long presses and double taps. With a ShortVideoBridge, the bridge passes the touch
     * to the gestures of its own view, and only when that view is of this class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVideoBridge() instanceof ShortVideoBridge) {
            ((ShortVideoBridge) getVideoBridge()).handleTouchEvent(event);
        } else {
            handleGesture(event);
        }
        return true;
    }

    /** Runs the view's gestures (tap, double tap, long press) on the touch. */
    public void handleGesture(MotionEvent event) {
        if (mGestureDetector != null && event != null) {
            mGestureDetector.onTouchEvent(event);
        }
    }

    /** Adds the controllers of a style (CtrlStyleFactory), each in the place its kind takes. */
    @SuppressWarnings("unchecked")
    public void setControllerClasses(Class[][] controllerClasses) {
        // The specific kinds are tested before BaseController, so a state, top or bottom
        // controller goes to its own slot instead of the full-size layer. A class matching none of
        // the four kinds is skipped. Example: the rows {{CateStateController}} cause one
        // addStateController call if that class extends AbsStateController.
        if (controllerClasses == null) {
            return;
        }
        for (Class[] row : controllerClasses) {
            if (row == null) {
                continue;
            }
            for (Class cls : row) {
                if (cls == null) {
                    continue;
                }
                if (AbsStateController.class.isAssignableFrom(cls)) {
                    addStateController(cls);
                } else if (AbsTopController.class.isAssignableFrom(cls)) {
                    addTopController(cls);
                } else if (AbsBottomController.class.isAssignableFrom(cls)) {
                    addBottomController(cls);
                } else if (BaseController.class.isAssignableFrom(cls)) {
                    addController(cls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    public void setSeekBar(VerticalFullScreenVideoSeekBar seekBar) {
        mSeekBar = seekBar;
        if (mSeekBar != null) {
            mSeekBar.setOwner(this);
            // Style 0 hides the bar; styles 1 and 2 show it.
            mSeekBar.setVisibility(mPlayStyle == 0 ? GONE : VISIBLE);
        }
    }

    public VerticalFullScreenVideoSeekBar getSeekBar() {
        return mSeekBar;
    }

    public ImageView getMTopicVideoThumbView() {
        return mTopicVideoThumbView;
    }

    public void setFullScreenIVVisible(boolean visible) {
        // Needs initViews to have created the sign.
        mFullScreenIV.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 0 tiny (no seek bar), 1 full screen, 2 top. */
    public void updatePlayStyle(int style) {
        mPlayStyle = style;
        if (mSeekBar != null) {
            mSeekBar.setVisibility(style == 0 ? GONE : VISIBLE);
        }
    }

    public int getPlayStyle() {
        return mPlayStyle;
    }

    /** Shows the speed in the hint (1.0 clears it). */
    public void setSpeed(float speed) {
        // The float is compared exactly: 1.5 fills the speed_hint string with 1.5, while 1.0
        // empties the text. Showing the hint is separate, through setSpeedHintVisible.
        mSpeedHintTV.setText(speed == 1.0f ? "" : getResources().getString(R.string.vertical_video_speed_hint, speed));
    }

    public void setSpeedHintVisible(boolean visible) {
        mSpeedHintTV.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVideoEventListener(VideoEventListener listener) {
        mVideoEventListener = listener;
    }

    public void setPageSource(String pageSource) {
        mPageSource = pageSource;
    }

    public String getPageSource() {
        return mPageSource;
    }

    @Override
    public FrameLayout getDanmakuContainer() {
        return mDanmakuContainer;
    }

    @Override
    public void updateProgress(long currentPosition, long duration) {
        // The parent's own progress handling runs before the seek bar is moved.
        super.updateProgress(currentPosition, duration);
        if (mSeekBar != null) {
            mSeekBar.updateProgress(currentPosition, duration);
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlay) {
        super.onPlayStateChanged(isPlay);
        // The play sign shows whenever the video is not playing, including after an error or the
        // end, since only isPlay is checked.
        mPlayIV.setVisibility(isPlay ? GONE : VISIBLE);
        if (isPlay) {
            // Both covers are hidden on play, but nothing here shows them again on pause.
            if (getVideoThumbView() != null) {
                getVideoThumbView().setVisibility(GONE);
            }
            mTopicVideoThumbView.setVisibility(GONE);
        }
    }

    /** Whether the play sign (paused) shows. */
    public boolean isPlaySignShown() {
        // Reflects the last onPlayStateChanged call; before the first one the sign is GONE, so the
        // result is false.
        return mPlayIV.getVisibility() == View.VISIBLE;
    }
}
