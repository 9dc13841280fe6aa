package com.alibaba.android.vlayout.layout;

/**
 * Stand-in for vlayout's GridLayoutHelper: spanCount items per row with hGap between columns and
 * vGap between rows. With autoExpand the items of a short last row share the whole row.
 */
public class GridLayoutHelper extends BaseLayoutHelper {
    private int mSpanCount;
    private int mHGap;
    private int mVGap;
    private boolean mAutoExpand = true;

    public GridLayoutHelper(int spanCount) {
        this(spanCount, -1);
    }

    public GridLayoutHelper(int spanCount, int itemCount) {
        this(spanCount, itemCount, 0);
    }

    public GridLayoutHelper(int spanCount, int itemCount, int gap) {
        this(spanCount, itemCount, gap, gap);
    }

    /**
     * The gaps are stored without the clamp to 0 that setVGap and setHGap apply, so a negative gap
     * passed here stays negative; vlayout's constructor goes through those setters.
     */
    public GridLayoutHelper(int spanCount, int itemCount, int vGap, int hGap) {
        setSpanCount(spanCount);
        setItemCount(Math.max(itemCount, 0));
        mVGap = vGap;
        mHGap = hGap;
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setAutoExpand(boolean autoExpand) {
        mAutoExpand = autoExpand;
    }

    public boolean isAutoExpand() {
        return mAutoExpand;
    }

    public void setGap(int gap) {
        setVGap(gap);
        setHGap(gap);
    }

    public void setVGap(int vGap) {
        mVGap = vGap < 0 ? 0 : vGap;
    }

    public void setHGap(int hGap) {
        mHGap = hGap < 0 ? 0 : hGap;
    }

    public int getVGap() {
        return mVGap;
    }

    public int getHGap() {
        return mHGap;
    }

    @Override
    protected int getColumns() {
        return mSpanCount;
    }

    @Override
    protected int getItemsInRow(int indexInHelper) {
        if (!mAutoExpand) {
            return mSpanCount;
        }
        return locate(indexInHelper)[2];
    }

    @Override
    protected int getColumnGap() {
        return mHGap;
    }

    @Override
    protected int getRowGap() {
        return mVGap;
    }
}
