package com.brirenix.hanju.ui.fragments;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the drama grid for its next page when the list, scrolled down, shows its last row.
 */
class SeriesScrollListener extends RecyclerView.OnScrollListener {

    private final RecommendHanjuFragment fragment;

    SeriesScrollListener(RecommendHanjuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - manager.getSpanCount()) {
            fragment.loadMoreIfIdle();
        }
    }
}
