package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutManagerHelper;

/**
 * Stand-in for vlayout's StaggeredGridLayoutHelper: items go into the given number of lanes,
 * hGap between lanes and vGap between rows. The stand-in fills the lanes row by row (items of one
 * row share the row's height) instead of packing each lane separately.
 */
public class StaggeredGridLayoutHelper extends BaseLayoutHelper {
    private int mNumLanes;
    private int mHGap;
    private int mVGap;

    public StaggeredGridLayoutHelper() {
        this(1, 0);
    }

    public StaggeredGridLayoutHelper(int lanes) {
        this(lanes, 0);
    }

    public StaggeredGridLayoutHelper(int lanes, int gap) {
        setLane(lanes);
        setGap(gap);
    }

    public void setLane(int lanes) {
        mNumLanes = Math.max(1, lanes);
    }

    public int getLane() {
        return mNumLanes;
    }

    public void setGap(int gap) {
        setHGap(gap);
        setVGap(gap);
    }

    public void setHGap(int hGap) {
        mHGap = hGap;
    }

    public int getHGap() {
        return mHGap;
    }

    public void setVGap(int vGap) {
        mVGap = vGap;
    }

    public int getVGap() {
        return mVGap;
    }

    @Override
    protected int getColumns() {
        return mNumLanes;
    }

    @Override
    protected int getItemsInRow(int indexInHelper) {
        return mNumLanes;
    }

    @Override
    protected int getColumnGap() {
        return mHGap;
    }

    @Override
    protected int getRowGap() {
        return mVGap;
    }

    @Override
    public void onClear(LayoutManagerHelper helper) {
        // row-by-row filling keeps no lane state that would need dropping
    }
}
