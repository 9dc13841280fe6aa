package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for vlayout's VirtualLayoutManager (the served vlayout builds only against the old
 * support library). A GridLayoutManager whose row is cut into {@link #TOTAL_SPAN} spans; each
 * position gets its width from the LayoutHelper that owns it, and an item decoration applies the
 * helpers' margins and gaps. Positions no helper owns take a full row.
 */
public class VirtualLayoutManager extends GridLayoutManager implements LayoutManagerHelper {

    /** Debug logging switch of the layout manager. */
    public static boolean sDebuggable = false;

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    /** 420 divides evenly by 1 to 7 columns. */
    public static final int TOTAL_SPAN = 420;

    private List<LayoutHelper> mHelpers = new ArrayList<>();
    private final HelperDecoration mDecoration = new HelperDecoration();

    public VirtualLayoutManager(Context context) {
        this(context, VERTICAL);
    }

    public VirtualLayoutManager(Context context, int orientation) {
        this(context, orientation, false);
    }

    public VirtualLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, TOTAL_SPAN, orientation, reverseLayout);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                LayoutHelper helper = findLayoutHelperByPosition(position);
                if (helper == null) {
                    return TOTAL_SPAN;
                }
                int span = helper.getSpanSize(position, TOTAL_SPAN);
                return Math.max(1, Math.min(TOTAL_SPAN, span));
            }
        });
    }

    public void setLayoutHelpers(List<LayoutHelper> helpers) {
        mHelpers = helpers == null ? new ArrayList<LayoutHelper>() : new ArrayList<>(helpers);
        getSpanSizeLookup().invalidateSpanIndexCache();
        requestLayout();
    }

    public List<LayoutHelper> getLayoutHelpers() {
        return Collections.unmodifiableList(mHelpers);
    }

    public LayoutHelper findLayoutHelperByPosition(int position) {
        for (LayoutHelper helper : mHelpers) {
            if (!helper.isOutOfRange(position)) {
                return helper;
            }
        }
        return null;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.removeItemDecoration(mDecoration);
        view.addItemDecoration(mDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(mDecoration);
    }

    private class HelperDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            LayoutHelper helper = findLayoutHelperByPosition(position);
            if (helper == null) {
                return;
            }
            helper.getItemOffsets(outRect, position);
            int span = Math.min(TOTAL_SPAN, helper.getSpanSize(position, TOTAL_SPAN));
            int own = helper.getOwnSpan(position, TOTAL_SPAN);
            if (span > own && getOrientation() == VERTICAL) {
                // the last item of a short row holds the rest of the row; keep it its own width
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                outRect.right += (span - own) * width / TOTAL_SPAN;
            }
        }
    }
}
