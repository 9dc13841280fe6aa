/*
 * Flow layout that places children left to right and wraps them into rows, treating its last child
 * as a trailing item measured apart from the others. onMeasure reserves the last child's width and
 * packs the remaining children into rows up to maxRowCount. While unfolded, it stops at row
 * foldRowCount and appends the last child there once the next child would no longer fit beside it.
 * The resulting rows and row heights are kept in fields that onLayout reads to position children,
 * so children left out of every row are not laid out. fold() switches to folded mode, where
 * non-TextView children are hidden and the fold-row cut-off no longer applies.
 */
package com.brirenix.hanju.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;

import java.util.ArrayList;
import java.util.List;

public class FoldFlowView extends ViewGroup {
    /**
     * Parallel lists filled by onMeasure and read by onLayout: rows.get(i) holds the children of
     * row i and rowHeights.get(i) its height including vertical margins.
     */
    private final List<Integer> rowHeights = new ArrayList<>();
    /**
     * Row being filled during onMeasure; it is replaced by a new list each time a row wraps,
     * because the closed list stays referenced in rows.
     */
    private List<View> currentRow = new ArrayList<>();
    private final List<List<View>> rows = new ArrayList<>();

    /**
     * Row at which the unfolded layout ends, and the hard row limit; both are compared with
     * rowIndex, which counts from 1.
     */
    private int foldRowCount;
    private int maxRowCount;

    private boolean folded;

    /**
     * This and the three-argument constructor leave both counts at 0, and since rowIndex starts at
     * 1 neither limit ever matches, so rows are unlimited.
     */
    public FoldFlowView(Context context) {
        super(context);
    }

    public FoldFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoldFlowView);
        // Attribute indices 0 and 1 of the FoldFlowView styleable; the defaults are 2 fold rows
        // and 4 rows at most.
        foldRowCount = typedArray.getInteger(0, 2);
        maxRowCount = typedArray.getInteger(1, 4);
        typedArray.recycle();
    }

    public FoldFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing in this class sets folded back to false.
     */
    public void fold() {
        folded = true;
        requestLayout();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams are required because onMeasure and onLayout cast every child's params
        // to that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() < 1) {
            return;
        }
        // In folded mode every child that is not a TextView is hidden here; measuring skips GONE
        // regular children, so afterwards only TextViews flow into rows.
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            if (view instanceof TextView) {
                continue;
            }

            if (folded) {
                view.setVisibility(View.GONE);
            }
        }

        // Positions start at 0,0 and ignore this view's padding; each child is offset by its own
        // margins, and rows stack by their stored heights.
        int top = 0;
        for (int i = 0; i < rows.size(); i++) {
            List<View> row = rows.get(i);
            int left = 0;
            for (int j = 0; j < row.size(); j++) {
                View view = row.get(j);
                MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
                int vLeft = left + lp.leftMargin;
                int vTop = top + lp.topMargin;
                view.layout(vLeft, vTop, vLeft + view.getMeasuredWidth(),
                        vTop + view.getMeasuredHeight());
                left += lp.leftMargin + view.getMeasuredWidth() + lp.rightMargin;
            }
            top += rowHeights.get(i);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a single child the loop below never runs, so rows stay empty and the measured size
        // is 0 unless a spec is EXACTLY.
        if (getChildCount() < 1) {
            return;
        }
        rowHeights.clear();
        currentRow.clear();
        rows.clear();
        int width = 0;
        int height = 0;
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int rowIndex = 1;

        int rawRowWidth = 0;
        int rawRowHeight = 0;

        int rowWidth = 0;
        int rowHeight = 0;

        // The last child is measured first and its width with margins reserved, so regular
        // children can be narrowed and the fold row cut to leave room for it.
        int lastViewIndex = getChildCount() - 1;
        final View lastView = getChildAt(lastViewIndex);
        measureChild(lastView, widthMeasureSpec, heightMeasureSpec);
        final MarginLayoutParams lastLp = (MarginLayoutParams) lastView.getLayoutParams();
        rawRowWidth += lastView.getMeasuredWidth() + lastLp.leftMargin + lastLp.rightMargin;
        rawRowHeight += lastView.getMeasuredHeight() + lastLp.topMargin + lastLp.bottomMargin;

        for (int i = 0; i < lastViewIndex; i++) {
            final View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                // Hidden children take no space, but the open row is still closed after the
                // final regular child.
                if (i == lastViewIndex - 1 && !currentRow.isEmpty()) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight;
                    rows.add(currentRow);
                    rowHeights.add(rowHeight);
                }
                continue;
            }
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            final MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
            int viewWidth = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int viewHeight = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A child wider than the space left beside the last child gets a narrower lp.width and
            // is remeasured; for example, maxWidth 300 and a 60-pixel last child cap any child at
            // 240 including margins. The narrowed width stays in the child's params for later
            // passes.
            int maxViewWidth = (maxWidth - rawRowWidth);
            if (viewWidth > maxViewWidth) {
                lp.width = maxViewWidth - lp.leftMargin - lp.rightMargin;
                view.setLayoutParams(lp);
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                viewWidth = lp.width + lp.leftMargin + lp.rightMargin;
            }

            // Example with maxWidth 300, a 60-wide last child and 120-wide children: row 1 takes
            // two; row 2 takes one, then a second (120+120+60 = 300 fits); the next gives 420 >
            // 300 while 240+60 fits, so row 2 becomes child, child, last child and measuring
            // stops.
            if (!folded && rowIndex == foldRowCount) {
                if (rowWidth + viewWidth + rawRowWidth > maxWidth && rowWidth + rawRowWidth <= maxWidth &&
                        !(i == lastViewIndex - 1 && rowWidth + viewWidth <= maxWidth)
                        ) {
                    // The closed row must be tall enough for the last child too.
                    rowHeight = Math.max(rowHeight, rawRowHeight);
                    width = Math.max(width, rowWidth + rawRowWidth);
                    height += rowHeight;
                    // The only place the last child joins a row; otherwise it is measured but
                    // never laid out.
                    currentRow.add(lastView);
                    rows.add(currentRow);
                    rowHeights.add(rowHeight);
                    break;
                }
            }

            if (rowWidth + viewWidth > maxWidth) {
                // At maxRowCount the overflowing child and every child after it are left out of
                // the rows.
                if (rowIndex == maxRowCount) {
                    width = Math.max(width, rowWidth);
                    height += rowHeight;
                    rows.add(currentRow);
                    rowHeights.add(rowHeight);
                    break;
                }
                rowIndex++;
                width = Math.max(width, rowWidth);
                height += rowHeight;
                rows.add(currentRow);
                rowHeights.add(rowHeight);
                // The wrapping child opens the new row, so that row's width and height start from
                // it.
                rowHeight = viewHeight;
                rowWidth = viewWidth;
                currentRow = new ArrayList<>();
                currentRow.add(view);
            } else {
                rowHeight = Math.max(rowHeight, viewHeight);
                rowWidth += viewWidth;
                currentRow.add(view);
            }

            // The final regular child closes the open row, since no later iteration would.
            if (i == lastViewIndex - 1 && !currentRow.isEmpty()) {
                width = Math.max(width, rowWidth);
                height += rowHeight;
                rows.add(currentRow);
                rowHeights.add(rowHeight);
            }
        }

        // Under EXACTLY the given size is used; otherwise the widest row and the summed row
        // heights are used as computed.
        width = widthMode == MeasureSpec.EXACTLY ? maxWidth : width;
        height = heightMode == MeasureSpec.EXACTLY ? maxHeight : height;
        setMeasuredDimension(width, height);
    }

}
