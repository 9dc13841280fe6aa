/*
 * Draws a row of equal-width bars with random heights, centred vertically, and redraws every 150
 * ms so the bars keep changing. Bar count, gap, height range and colour start from dimension
 * resources and can be changed by setters. The setters do not redraw, so new values show on the
 * next frame.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;

import java.util.Random;

/**
 * description: 波形动画View
 */
public class CustomWaveView extends AppCompatImageView {
    /**
     * Size taken in onLayout; onDraw shares this width between bars and gaps.
     */
    private int mWidth;
    private int mHeight;
    private int mBarCount;
    private float mMaxHeight;
    private float mMinHeight;
    private float mGapWidth;

    private Paint mPaint;
    private Runnable mRunnable;
    private Random mRandom;

    public CustomWaveView(Context context) {
        super(context);
        init();
    }

    public CustomWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRandom = new Random();
        // Only invalidates; onDraw posts it again, which keeps the loop going.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
        mPaint = new Paint(new Paint(Paint.ANTI_ALIAS_FLAG));
        mPaint.setColor(0xffd2d2d2);
        mBarCount = 5;
        mMaxHeight = ResUtil.getDimension(R.dimen.dp17);
        mMinHeight = ResUtil.getDimension(R.dimen.dp_4);
        mGapWidth = ResUtil.getDimension(R.dimen.dp1_5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width left after the gaps, shared equally. Example: width 100, gap 2 and 5 bars give
        // (100 - 8) / 5 = 18.4 px, so bar i spans i*20.4 to i*20.4+18.4.
        float barWidth = (mWidth - mGapWidth * (mBarCount - 1)) / mBarCount;
        for (int i = 0; i < mBarCount; ++i) {
            // A new random height between min and max is picked on every draw.
            float barH = mMinHeight + (mMaxHeight - mMinHeight) * mRandom.nextFloat();
            canvas.drawRect(i * (barWidth + mGapWidth), (mHeight - barH) / 2,
                    i * mGapWidth + (i + 1) * barWidth, (mHeight + barH) / 2, mPaint);
        }
        // Every draw schedules the next invalidate 150 ms later, so the animation keeps running
        // for as long as the view is drawn; a draw for another reason moves the pending one.
        removeCallbacks(mRunnable);
        postDelayed(mRunnable, 150);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    public void setBarCount(int barCount) {
        mBarCount = barCount;
    }

    public void setGapWidth(float gapWidth) {
        mGapWidth = gapWidth;
    }

    public void setMaxHeight(float maxHeight) {
        mMaxHeight = maxHeight;
    }

    public void setMinHeight(float minHeight) {
        mMinHeight = minHeight;
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
    }
}
