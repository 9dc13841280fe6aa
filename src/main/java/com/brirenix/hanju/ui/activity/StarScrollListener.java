package com.brirenix.hanju.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the hot stars screen for its next page when the list is scrolled near its end (the last
 * five rows).
 */
class StarScrollListener extends RecyclerView.OnScrollListener {

    private static final int PRELOAD_ROWS = 5;

    private final HotStarsActivity mActivity;

    StarScrollListener(HotStarsActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (dy <= 0 || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last >= manager.getItemCount() - PRELOAD_ROWS) {
            mActivity.loadNextPage();
        }
    }
}
