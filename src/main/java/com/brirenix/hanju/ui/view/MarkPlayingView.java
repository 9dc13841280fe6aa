/*
 * Draws three bars whose heights follow a frame counter. While the animation runs, a self-posting
 * tick bumps the counter every 120 ms and redraws; when it stops, onDraw falls back to a fixed
 * rising staircase. startAnimation and stopAnimation set the flag and post or remove the tick.
 * Detaching removes the tick but keeps the flag, so attaching again resumes the animation.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark on an episode: three bars that rise and fall while the animation runs
 * and stand still otherwise.
 */
public class MarkPlayingView extends View {
    private static final int BAR_COUNT = 3;
    private static final long FRAME_MS = 120;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mAnimating;
    private int mFrame;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after the flag was cleared ends the chain here instead of posting
            // itself again.
            if (!mAnimating) {
                return;
            }
            mFrame++;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public MarkPlayingView(Context context) {
        this(context, null);
    }

    public MarkPlayingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarkPlayingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xffff5593);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void startAnimation() {
        // Without this guard a second start would post a second tick chain and double the frame
        // rate.
        if (mAnimating) {
            return;
        }
        mAnimating = true;
        post(mTick);
    }

    public void stopAnimation() {
        mAnimating = false;
        removeCallbacks(mTick);
        invalidate();
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimating) {
            // Removing first ensures only one tick chain runs if a tick is still queued.
            removeCallbacks(mTick);
            post(mTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag stays set, so onAttachedToWindow can restart the ticks.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The width splits into 2*3-1 = 5 equal slots, with bars in slots 0, 2 and 4; e.g. width
        // 50 gives bars 10 wide at 0, 20 and 40.
        float gap = width / (BAR_COUNT * 2f - 1);
        for (int i = 0; i < BAR_COUNT; i++) {
            // each bar runs its own phase: heights between a third and all of the view
            int phase = (mFrame + i * 2) % 6;
            // Phases 0 to 5 map to levels 0, 1/3, 2/3, 1, 2/3, 1/3, and the bars are offset by two
            // phases; e.g. frame 0 gives levels 0, 2/3, 2/3. Stopped, the levels are 1/3, 2/3 and
            // 1.
            float level = mAnimating ? (phase < 3 ? phase : 6 - phase) / 3f : (i + 1) / (float) BAR_COUNT;
            // Level 0 gives 33% of the height and level 1 gives 100%.
            float barHeight = height * (0.33f + 0.67f * level);
            float left = getPaddingLeft() + i * 2 * gap;
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - barHeight, left + gap, bottom, mPaint);
        }
    }
}
