package com.brirenix.hanju.ui.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.net.SeriesTopicApi;

/**
 * Loads the next page of the detail's board tab when its list is scrolled to the end and more
 * pages follow.
 */
class CommentScrollListener extends RecyclerView.OnScrollListener {

    private final DetailCommentFragment mFragment;

    CommentScrollListener(DetailCommentFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || !mFragment.hasMore || mFragment.hanjuId == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager && recyclerView.getAdapter() != null
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1) {
            // one request a page: more is asked again only when the next answer says so
            mFragment.hasMore = false;
            SeriesTopicApi.requestTopics(mFragment.hanjuId, mFragment.nextPage++);
        }
    }
}
