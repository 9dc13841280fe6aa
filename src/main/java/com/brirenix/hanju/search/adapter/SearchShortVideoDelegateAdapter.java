/*
 * Wraps one SearchShortVideoAdapter, added at construction, in a vlayout DelegateAdapter on the
 * given manager; callers fill and page it through getShortVideoAdapter.
 */
package com.brirenix.hanju.search.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * The short-video tab of the search results: every video found, paged.
 */
public class SearchShortVideoDelegateAdapter extends DelegateAdapter {
    private final SearchShortVideoAdapter mShortVideoAdapter;

    public SearchShortVideoDelegateAdapter(VirtualLayoutManager manager) {
        super(manager);
        mShortVideoAdapter = new SearchShortVideoAdapter();
        addAdapter(mShortVideoAdapter);
    }

    public SearchShortVideoAdapter getShortVideoAdapter() {
        return mShortVideoAdapter;
    }
}
