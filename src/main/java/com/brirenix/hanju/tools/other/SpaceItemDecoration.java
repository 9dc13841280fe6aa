/*
 * Spaces out the cells of a RecyclerView grid by filling each item's offset rectangle from a
 * column count, a horizontal space and a vertical space. getItemOffsets reads all three fields on
 * every call and derives left and right insets from the item's column and top and bottom insets
 * from its row. The setters only store new values, so a change takes effect the next time offsets
 * are computed.
 */
package com.brirenix.hanju.tools.other;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 类名: SpaceItemDecoration </br>
 * 描述: 网格列表 间隔</br>
 */
public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int horizontalSpace;
    private int verticalSpace;

    public SpaceItemDecoration(int spanCount, int horizontalSpace, int verticalSpace) {
        this.spanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    public SpaceItemDecoration() {
        this(1,0,0);
    }
    /**
     * 获取 horizontalSpace
     */
    public final int getHorizontalSpace() {
        return this.horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int maxPosition;
        int space;
        int vSpace;
        //根据需求设置间距
        super.getItemOffsets(outRect, view, parent, state);
        // Each item edge gets half the vertical space, so two neighbouring rows together make one
        // full gap; integer division drops an odd remainder, e.g. verticalSpace 5 gives 2 per edge
        // and a gap of 4 between rows.
        vSpace = verticalSpace/2;
        // Per-column unit of horizontal space by integer division; spanCount must be nonzero here
        // or an ArithmeticException is thrown.
        space = horizontalSpace/spanCount;
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Only the item count is needed, to find which row is last.
        maxPosition = adapter == null?0:adapter.getItemCount();
        int current = parent.getChildAdapterPosition(view);
        //首行和末行的外侧使用完整的垂直间距
        outRect.top = current < spanCount?vSpace*2:vSpace;
        // Positions in the last row get the full bottom space. With 10 items and 3
        // columns, that is position 9. A null adapter counts as zero items.
        outRect.bottom = current/spanCount == (maxPosition-1)/spanCount?vSpace*2:vSpace;
        int col = current%spanCount;
        // Left inset shrinks and right inset grows across the row: with 3 columns and
        // horizontalSpace 30 (space 10), columns 0, 1 and 2 get left/right of 30/10, 20/20 and
        // 10/30, so neighbouring columns are 30 apart and both outer edges get 30.
        outRect.left = (spanCount-col)*space;
        outRect.right = (col+1)*space;
    }

    /**
     * 获取 spanCount
     */
    public final int getSpanCount() {
        return this.spanCount;
    }

    /**
     * 获取 verticalSpace
     */
    public final int getVerticalSpace() {
        return this.verticalSpace;
    }

    /**
     * 设置 horizontalSpace
     */
    public final void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    /**
     * 设置 spanCount
     */
    public final void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    /**
     * 设置 verticalSpace
     */
    public final void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }
}
