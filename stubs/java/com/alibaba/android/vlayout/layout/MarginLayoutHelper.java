package com.alibaba.android.vlayout.layout;

import android.graphics.Rect;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * Stand-in for vlayout's MarginLayoutHelper: margins and paddings around the whole block of a
 * helper, applied as insets of its first row, last row and both sides.
 */
public abstract class MarginLayoutHelper extends LayoutHelper {
    protected int mMarginLeft;
    protected int mMarginTop;
    protected int mMarginRight;
    protected int mMarginBottom;
    protected int mPaddingLeft;
    protected int mPaddingTop;
    protected int mPaddingRight;
    protected int mPaddingBottom;

    public void setMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    public void setMarginBottom(int marginBottom) {
        mMarginBottom = marginBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
    }

    public void setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
    }

    public void setPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    /** Gap between two columns. */
    protected int getColumnGap() {
        return 0;
    }

    /** Gap between two rows. */
    protected int getRowGap() {
        return 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, int position) {
        int index = position - getRangeStart();
        int[] loc = locate(index);
        int row = loc[0];
        int column = loc[1];
        int inRow = getItemsInRow(index);
        int rows = loc[3];
        int gap = getColumnGap();
        // equal share of the column gaps for every item of the row
        int left = inRow > 1 ? column * gap / inRow : 0;
        int right = inRow > 1 ? gap - (column + 1) * gap / inRow : 0;
        // Margin and padding are only summed into each item's insets here, whereas vlayout lays
        // the block out inside them and draws the helper's background over the padding but not the
        // margin.
        outRect.left += mMarginLeft + mPaddingLeft + left;
        outRect.right += mMarginRight + mPaddingRight + right;
        outRect.top += row == 0 ? mMarginTop + mPaddingTop : getRowGap();
        if (row == rows - 1) {
            outRect.bottom += mMarginBottom + mPaddingBottom;
        }
    }
}
