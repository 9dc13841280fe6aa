package com.alibaba.android.vlayout.layout;

/**
 * Stand-in for vlayout's StickyLayoutHelper: one full-width item. The stand-in lays it out in
 * its place in the list; it does not pin it to the top or bottom edge while scrolling.
 */
public class StickyLayoutHelper extends BaseLayoutHelper {
    private boolean mStickyStart;
    private int mOffset;

    public StickyLayoutHelper() {
        this(true);
    }

    public StickyLayoutHelper(boolean stickyStart) {
        mStickyStart = stickyStart;
        setItemCount(1);
    }

    public void setStickyStart(boolean stickyStart) {
        mStickyStart = stickyStart;
    }

    public boolean isStickyStart() {
        return mStickyStart;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public int getOffset() {
        return mOffset;
    }
}
