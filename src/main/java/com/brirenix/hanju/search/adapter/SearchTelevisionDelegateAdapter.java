package com.brirenix.hanju.search.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * The series tab of the search results: every series found, paged.
 */
public class SearchTelevisionDelegateAdapter extends DelegateAdapter {
    private final SearchSeriesAdapter mSeriesAdapter;

    public SearchTelevisionDelegateAdapter(VirtualLayoutManager manager) {
        super(manager);
        mSeriesAdapter = new SearchSeriesAdapter(2);
        addAdapter(mSeriesAdapter);
    }

    public SearchSeriesAdapter getSeriesAdapter() {
        return mSeriesAdapter;
    }

    /** Redraws the collect marks (after a series was collected or removed elsewhere). */
    public void syncSeriesCollectionState() {
        mSeriesAdapter.notifyDataSetChanged();
    }
}
