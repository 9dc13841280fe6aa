package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can scroll a row to its top edge within a given time (milliseconds).
 */
public class FixScrollRecyclerView extends RecyclerView {

    public FixScrollRecyclerView(Context context) {
        super(context);
    }

    public FixScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolls the row at position to the top of the list, taking about duration ms. */
    public void smoothScrollToPosition(int position, final int duration) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // spread the duration over the screen height
                return Math.max(1, duration) / (float) Math.max(1, displayMetrics.heightPixels);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }
}
