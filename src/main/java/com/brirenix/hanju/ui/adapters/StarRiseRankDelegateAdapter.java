/*
 * Combines a rise rank header adapter and a rise rank list adapter into one vlayout
 * DelegateAdapter. Each is created once and exposed through a getter, so callers feed data to them
 * directly.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

public final class StarRiseRankDelegateAdapter extends DelegateAdapter {
    private final StarRiseRankHeadAdapter mHeaderAdapter = new StarRiseRankHeadAdapter();
    private final StarRiseRankListAdapter mStarRiseRankListAdapter = new StarRiseRankListAdapter();
    
    public final StarRiseRankHeadAdapter getRankingHeadAdapter() {
        return mHeaderAdapter;
    }
    
    public final StarRiseRankListAdapter getRankingListAdapter() {
        return mStarRiseRankListAdapter;
    }
    
    public StarRiseRankDelegateAdapter(VirtualLayoutManager virtualLayoutManager) {
        super(virtualLayoutManager);
        // Added in this order, so the header rows come before the list rows.
        addAdapter(mHeaderAdapter);
        addAdapter(mStarRiseRankListAdapter);
    }
}
