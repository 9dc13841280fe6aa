package com.brirenix.hanju.tools.listVisibility;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Watches a list's scrolling and picks its active row: the row showing most of itself (at least
 * MIN_PERCENT, the heavier one between equals). The row is told when it becomes active, and again
 * when the list comes to rest on it without a fling. The items list is read by adapter position
 * and may change: refreshDetectorItemPos looks again after the data changed.
 */
public class ListItemVisibilityDetector {

    private static final int MIN_PERCENT = 50;

    private final RecyclerView mRecyclerView;
    private final List<? extends VisibilityItem> mItems;
    private int mActivePos = RecyclerView.NO_POSITION;
    private boolean mStarted;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            detect(false);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                detect(true);
            }
        }
    };

    public ListItemVisibilityDetector(RecyclerView recyclerView, List<? extends VisibilityItem> items) {
        mRecyclerView = recyclerView;
        mItems = items;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
    }

    public void stop() {
        mStarted = false;
        mRecyclerView.removeOnScrollListener(mScrollListener);
    }

    /** The data changed: the active row is picked again after the next layout. */
    public void refreshDetectorItemPos() {
        mActivePos = RecyclerView.NO_POSITION;
        mRecyclerView.post(() -> detect(mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE));
    }

    public int getActivePos() {
        return mActivePos;
    }

    private void detect(boolean atRest) {
        View bestView = null;
        int bestPos = RecyclerView.NO_POSITION;
        int bestPercent = -1;
        int bestWeight = Integer.MIN_VALUE;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int pos = mRecyclerView.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION || pos >= mItems.size()) {
                continue;
            }
            VisibilityItem item = mItems.get(pos);
            int percent = item.getVisibilityPercent(child);
            if (percent < MIN_PERCENT) {
                continue;
            }
            int weight = item.getVisibilityWeight(child);
            if (percent > bestPercent || (percent == bestPercent && weight > bestWeight)) {
                bestView = child;
                bestPos = pos;
                bestPercent = percent;
                bestWeight = weight;
            }
        }
        if (bestView == null) {
            return;
        }
        VisibilityItem item = mItems.get(bestPos);
        if (bestPos != mActivePos) {
            mActivePos = bestPos;
            item.setActive(bestView, bestPos);
        }
        if (atRest) {
            item.setActiveOnNotFling(bestView, bestPos);
        }
    }
}
