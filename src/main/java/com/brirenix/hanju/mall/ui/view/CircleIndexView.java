/*
 * Draws a centred row of filled dots, one per page, with the dot at the current index in the
 * select colour and the rest in the unselected colour. The page count sets both the measured size
 * and what is drawn. The setters keep the index inside the count and ask for a redraw. A count of
 * zero or one draws nothing.
 */
package com.brirenix.hanju.mall.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot in the selected colour.
 */
public class CircleIndexView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageCount;
    private int mCurrentIndex;
    private int mSelectColor = 0xFFFFFFFF;
    private int mUnSelectColor = 0x99DDDDDD;
    private final float mRadius;
    private final float mGap;

    public CircleIndexView(Context context) {
        this(context, null);
    }

    public CircleIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3 dp and gap 6 dp are turned into pixels by the density. At density 2 a dot is 12
        // px across, with 12 px between dots.
        mRadius = 3 * density;
        mGap = 6 * density;
    }

    public void setPageCount(int pageCount) {
        mPageCount = Math.max(0, pageCount);
        // Shrinking the count past the selection sends it back to the first dot. For example,
        // index 4 with a new count of 3 becomes 0.
        if (mCurrentIndex >= mPageCount) {
            mCurrentIndex = 0;
        }
        // Relayout is needed because the measured width depends on the count.
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        // An index outside 0 to count-1 is ignored, so the old selection stays.
        if (index >= 0 && index < mPageCount) {
            mCurrentIndex = index;
            invalidate();
        }
    }

    public void setSelectColor(int color) {
        mSelectColor = color;
        invalidate();
    }

    public void setUnSelectColor(int color) {
        mUnSelectColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the dot diameters plus the gaps between them. Three pages at density 2 give
        // 3·12 + 2·12 = 60 px, plus padding; resolveSize lets the parent's exact or at-most limit
        // win.
        int width = (int) (mPageCount * 2 * mRadius + Math.max(0, mPageCount - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page shows no dots.
        if (mPageCount <= 1) {
            return;
        }
        float total = mPageCount * 2 * mRadius + (mPageCount - 1) * mGap;
        // The row is centred in the laid-out width, and x starts at the first dot's centre.
        float x = (getWidth() - total) / 2f + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mCurrentIndex ? mSelectColor : mUnSelectColor);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += 2 * mRadius + mGap;
        }
    }
}
