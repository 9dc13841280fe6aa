package com.brirenix.hanju.tools.other;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A line between the rows of a list: orientation 0 for rows one under another (a horizontal line
 * under each row but the last), 1 for a list running sideways (a vertical line after each item);
 * the line is dividerSize pixels thick and inset by marginDp at both ends. Its colour is set with
 * setPaintStyle.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    private final int mOrientation;
    private final int mDividerSize;
    private final int mMarginDp;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinearItemDecoration(int orientation, int dividerSize, int marginDp) {
        mOrientation = orientation;
        mDividerSize = dividerSize;
        mMarginDp = marginDp;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFE5E5E5);
    }

    /** The line's colour. */
    public void setPaintStyle(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        int margin = (int) (mMarginDp * parent.getResources().getDisplayMetrics().density + 0.5f);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || isLast(position, parent)) {
                continue;
            }
            if (mOrientation == HORIZONTAL_LIST) {
                int left = child.getRight();
                c.drawRect(left, child.getTop() + margin, left + mDividerSize, child.getBottom() - margin, mPaint);
            } else {
                int top = child.getBottom();
                c.drawRect(child.getLeft() + margin, top, child.getRight() - margin, top + mDividerSize, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (isLast(itemPosition, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, mDividerSize, 0);
        } else {
            outRect.set(0, 0, 0, mDividerSize);
        }
    }

    private static boolean isLast(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || position >= adapter.getItemCount() - 1;
    }
}
