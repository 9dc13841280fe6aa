package com.brirenix.hanju.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.net.BoardApi;

/**
 * Loads the next page of boards of the current tab when the list is scrolled to its end, while
 * more pages are expected.
 */
class ContentScrollListener extends RecyclerView.OnScrollListener {

    private final MoreCommunityActivity activity;

    ContentScrollListener(MoreCommunityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !activity.hasMore) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (!(manager instanceof LinearLayoutManager) || adapter == null) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1) {
            BoardApi.requestBoardList(activity.currentTab, activity.page++);
        }
    }
}
