package com.brirenix.hanju.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The player's loading indicator: a spinner with a line of text under it (the buffering speed,
 * the episode being opened, ...). It is shown only while loading.
 */
public class VideoLoadingView extends LinearLayout {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar);
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFFFFFFFF);
        mTextView.setTextSize(12f);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView);
        setVisibility(GONE);
    }

    /** Shows (and animates) or hides the indicator. */
    public void setLoading(boolean loading) {
        if (loading) {
            startAnimations();
        } else {
            cancelAnimation();
        }
    }

    /** Same as setLoading. */
    public void showLoading(boolean show) {
        setLoading(show);
    }

    /** The line under the spinner; empty text hides it. */
    public void setLoadingText(CharSequence text) {
        mTextView.setText(text);
        mTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void startAnimations() {
        setVisibility(VISIBLE);
        mProgressBar.setIndeterminate(true);
    }

    public void cancelAnimation() {
        setVisibility(GONE);
    }
}
