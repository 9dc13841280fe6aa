package com.brirenix.hanju.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of a star task row: how many times the task was done today (count) out of its daily
 * limit, drawn as a rounded track filled in proportion.
 */
public class StarTaskProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mCount = 0;
    private int mLimit = 0;

    public StarTaskProgressView(Context context) {
        this(context, null);
    }

    public StarTaskProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarTaskProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(0xffeaeaea);
        mFillPaint.setColor(0xffff5a7e);
    }

    /** Shows count of limit; a limit of 0 or less shows an empty bar, a count past it a full one. */
    public void setProgress(int count, int limit) {
        mCount = count;
        mLimit = limit;
        invalidate();
    }

    public float getFraction() {
        if (mLimit <= 0 || mCount <= 0) {
            return 0f;
        }
        return Math.min(1f, mCount / (float) mLimit);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        float r = h / 2f;
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mTrackPaint);
        float fraction = getFraction();
        if (fraction > 0) {
            mRect.set(0, 0, w * fraction, h);
            canvas.drawRoundRect(mRect, r, r, mFillPaint);
        }
    }
}
