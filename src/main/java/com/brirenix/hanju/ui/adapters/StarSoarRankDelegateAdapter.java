/*
 * Combines a ranking header adapter and a soar-rank list adapter into one vlayout adapter. They
 * are added in that order, so the header renders above the list. Callers reach both child adapters
 * through the two getters.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

public final class StarSoarRankDelegateAdapter extends DelegateAdapter {

    private final StarRankingHeadAdapter mHeaderAdapter = new StarRankingHeadAdapter();

    private final StarSoarRankListAdapter mStarSoarRankListAdapter = new StarSoarRankListAdapter();

    public StarSoarRankDelegateAdapter(VirtualLayoutManager virtualLayoutManager) {
        super(virtualLayoutManager);
        this.addAdapter(mHeaderAdapter);
        this.addAdapter(mStarSoarRankListAdapter);
    }

    public final StarRankingHeadAdapter getRankingHeadAdapter() {
        return mHeaderAdapter;
    }

    public final StarSoarRankListAdapter getRankingListAdapter() {
        return mStarSoarRankListAdapter;
    }

}
