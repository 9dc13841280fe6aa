package com.brirenix.hanju.tv_library.media.controller;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The overlay over the picture that tells the player's state: 0 idle, 1 loading, 2 playing,
 * 3 paused, 4 completed, 5 error. It shows a loading mark while loading, a hint on error, and the
 * completion views (bound by setCompleteViews) when the video ends.
 */
public class BaseStateController extends BaseMediaController {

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

    protected void applyState() {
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
