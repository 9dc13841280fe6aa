/*
 * Holds a page count and a current index, and each setter redraws. onDraw places the dots as one
 * run centred both ways in the view. With one page or fewer, setPageCount hides the view and
 * onDraw draws nothing.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small dots under a banner: one per page, the current one filled white, the others
 * half transparent.
 */
public class StaggeredGridCircleIndexView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageCount;
    private int mCurrentIndex;
    private final float mRadius;
    private final float mGap;

    public StaggeredGridCircleIndexView(Context context) {
        this(context, null);
    }

    public StaggeredGridCircleIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StaggeredGridCircleIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 2.5f * density;
        mGap = 5f * density;
    }

    public void setPageCount(int pageCount) {
        // Negative counts clamp to zero.
        mPageCount = Math.max(0, pageCount);
        setVisibility(mPageCount > 1 ? VISIBLE : GONE);
        invalidate();
    }

    public void setCurrentIndex(int index) {
        // The index is not range-checked; a value outside 0..count-1 leaves every dot half
        // transparent.
        mCurrentIndex = index;
        invalidate();
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount <= 1) {
            return;
        }
        // For example, at density 2 (radius 5, gap 10) three pages span 3*10 + 2*10 = 50 px; in a
        // 200 px view the centres fall at 80, 100 and 120.
        float total = mPageCount * mRadius * 2 + (mPageCount - 1) * mGap;
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mCurrentIndex ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mGap;
        }
    }
}
