package com.alibaba.android.vlayout.layout;

/**
 * Stand-in for vlayout's LinearLayoutHelper: one item per row, dividerHeight between rows.
 */
public class LinearLayoutHelper extends BaseLayoutHelper {
    private int mDividerHeight;

    public LinearLayoutHelper() {
        this(0);
    }

    public LinearLayoutHelper(int dividerHeight) {
        this(dividerHeight, 0);
    }

    public LinearLayoutHelper(int dividerHeight, int itemCount) {
        // A negative height passed to the constructor is stored as given; only setDividerHeight
        // clamps it to zero.
        mDividerHeight = dividerHeight;
        setItemCount(itemCount);
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight < 0 ? 0 : dividerHeight;
    }

    public int getDividerHeight() {
        return mDividerHeight;
    }

    @Override
    protected int getRowGap() {
        return mDividerHeight;
    }
}
