package com.alibaba.android.vlayout;

import android.graphics.Rect;

/**
 * Stand-in for vlayout's LayoutHelper (the served vlayout builds only against the old support
 * library). A helper owns a range of positions in the whole list and says how wide each of its
 * items is (in spans of {@link VirtualLayoutManager#TOTAL_SPAN}) and which insets it gets.
 */
public abstract class LayoutHelper {
    private int mRangeStart = -1;
    private int mRangeEnd = -1;
    private int mItemCount = 0;

    /** Sets the inclusive range of list positions this helper lays out; -1,-1 when empty. */
    public void setRange(int start, int end) {
        mRangeStart = start;
        mRangeEnd = end;
    }

    public int getRangeStart() {
        return mRangeStart;
    }

    public int getRangeEnd() {
        return mRangeEnd;
    }

    public boolean isOutOfRange(int position) {
        return mRangeStart < 0 || position < mRangeStart || position > mRangeEnd;
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public int getItemCount() {
        return mItemCount;
    }

    /**
     * Number of items in each row, counted from the row of the given index inside this helper.
     * One for single-column helpers.
     */
    protected int getItemsInRow(int indexInHelper) {
        return 1;
    }

    /** Columns of a full row. */
    protected int getColumns() {
        return 1;
    }

    /** Row and column of an index inside this helper: {row, column, itemsInThatRow, rowCount}. */
    protected int[] locate(int indexInHelper) {
        int columns = Math.max(1, getColumns());
        int row = indexInHelper / columns;
        int column = indexInHelper % columns;
        int rows = (mItemCount + columns - 1) / columns;
        int inRow = Math.min(columns, mItemCount - row * columns);
        return new int[]{row, column, Math.max(1, inRow), rows};
    }

    /** The span the item really covers on screen. */
    public int getOwnSpan(int position, int totalSpan) {
        int index = position - mRangeStart;
        int[] loc = locate(index);
        int lanes = getItemsInRow(index);
        if (lanes <= 1) {
            return totalSpan;
        }
        return totalSpan / lanes;
    }

    /**
     * The span handed to the grid. The last item of the helper takes what is left of its row, so
     * that the next helper always starts on a new row; the extra part is inset away again.
     */
    public int getSpanSize(int position, int totalSpan) {
        int own = getOwnSpan(position, totalSpan);
        if (own >= totalSpan) {
            return totalSpan;
        }
        int index = position - mRangeStart;
        if (index == mItemCount - 1) {
            int[] loc = locate(index);
            int used = own * loc[1];
            return totalSpan - used;
        }
        return own;
    }

    /** Insets of the item at the given list position; nothing by default. */
    public void getItemOffsets(Rect outRect, int position) {
    }

    /** Called when the list is refreshed from scratch; layout state kept by a helper is dropped. */
    public void onClear(LayoutManagerHelper helper) {
    }
}
