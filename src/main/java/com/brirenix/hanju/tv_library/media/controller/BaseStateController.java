package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirenix.tv.controller.StateController;

/**
 * The overlay over the picture that tells the player's state: 0 idle, 1 loading, 2 playing,
 * 3 paused, 4 completed, 5 error. It shows a loading mark while loading, a hint on error, and the
 * completion views (bound by setCompleteViews) when the video ends.
 */
public class BaseStateController extends BaseMediaController implements StateController {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_ERROR = 5;

    protected int state = STATE_IDLE;

    protected View completeLayout;
    protected ImageView completeNextImage;
    protected TextView completeNextText;
    protected TextView completeText;

    /** Views a state controller with its own layout shows by code (setStateViewVisible). */
    public static final int VIEW_LOADING = 0;
    public static final int VIEW_ERROR = 1;
    public static final int VIEW_SOUND = 2;
    public static final int VIEW_SEEK = 4;
    public static final int VIEW_SLIDER = 5;
    public static final int VIEW_END = 6;

    /** Set while the end view is shown. */
    protected boolean isEnd;

    /** The coded views shown now (all start hidden). */
    private final java.util.Set<Integer> shownViews = new java.util.HashSet<>();

    private ProgressBar loadingView;
    private TextView hintView;

    public BaseStateController(Context context) {
        super(context);
    }

    public BaseStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseStateController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initViews() {
        loadingView = new ProgressBar(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.CENTER;
        addView(loadingView, lp);
        hintView = new TextView(getContext());
        hintView.setTextColor(0xFFFFFFFF);
        addView(hintView, lp);
        applyState();
    }

    public void setCompleteViews(View layout, ImageView nextImage, TextView nextText, TextView text) {
        completeLayout = layout;
        completeNextImage = nextImage;
        completeNextText = nextText;
        completeText = text;
        if (completeNextImage != null) {
            completeNextImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onNextClick();
                    }
                }
            });
        }
        applyState();
    }

    /** Text shown on the completion layout (it may hold clickable links). */
    public void setCompleteSp(Spannable sp) {
        if (completeText != null) {
            completeText.setMovementMethod(LinkMovementMethod.getInstance());
            completeText.setText(sp);
        }
    }

    public void setState(int state) {
        this.state = state;
        applyState();
    }

    public int getState() {
        return state;
    }

    public void setHint(String hint) {
        if (hintView != null) {
            hintView.setText(hint);
        }
    }

    /**
     * Shows or hides one coded view of the controller's own layout; the base has none. Codes:
     * VIEW_LOADING, VIEW_ERROR, VIEW_SOUND, VIEW_SEEK, VIEW_SLIDER, VIEW_END.
     */
    protected void setStateViewVisible(int code, boolean show) {
    }

    /** Calls setStateViewVisible only when the view's visibility changes. */
    protected void showStateView(int code, boolean show) {
        if (show == shownViews.contains(code)) {
            return;
        }
        if (show) {
            shownViews.add(code);
        } else {
            shownViews.remove(code);
        }
        setStateViewVisible(code, show);
    }

    /** A seek gesture: forward or back, by the step text. */
    public void setSeekViews(boolean forward, String step) {
        showStateView(VIEW_SOUND, false);
        showStateView(VIEW_SLIDER, false);
        showStateView(VIEW_SEEK, true);
    }

    /** A volume gesture: up or down, to the given text. */
    public void setVolumeViews(boolean up, String volume) {
        showStateView(VIEW_SEEK, false);
        showStateView(VIEW_SLIDER, false);
        showStateView(VIEW_SOUND, true);
    }

    /** A progress-bar drag: the position text. */
    public void setSliderViews(String progress) {
        showStateView(VIEW_SEEK, false);
        showStateView(VIEW_SOUND, false);
        showStateView(VIEW_SLIDER, true);
    }

    /** Hides the gesture views (seek, volume, slider) when the gesture ends. */
    public void hideGestureViews() {
        showStateView(VIEW_SEEK, false);
        showStateView(VIEW_SOUND, false);
        showStateView(VIEW_SLIDER, false);
    }

    /** Playback failed with this code; info says what the user can do. */
    public void setErrorViews(int code, String info) {
        setHint(info);
        setState(STATE_ERROR);
    }

    /** The loading view's hint: the episode number, or a negative number for plain loading. */
    public void setLoadingHintTV(int num) {
    }

    protected void applyState() {
        showStateView(VIEW_LOADING, state == STATE_LOADING);
        showStateView(VIEW_ERROR, state == STATE_ERROR);
        showStateView(VIEW_END, state == STATE_COMPLETED);
        if (loadingView != null) {
            loadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        }
        if (hintView != null) {
            hintView.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
        }
        if (completeLayout != null) {
            completeLayout.setVisibility(state == STATE_COMPLETED ? VISIBLE : GONE);
        }
    }
}
