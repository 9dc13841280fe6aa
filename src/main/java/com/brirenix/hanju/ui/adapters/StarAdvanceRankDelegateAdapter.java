/*
 * Stacks a StarRiseRankHeadAdapter header and a StarAdvanceRankListAdapter into one vlayout
 * DelegateAdapter over the given VirtualLayoutManager. It exposes both sub-adapters so callers can
 * fill them.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

public final class StarAdvanceRankDelegateAdapter extends DelegateAdapter {
    private final StarRiseRankHeadAdapter mHeaderAdapter = new StarRiseRankHeadAdapter();
    private final StarAdvanceRankListAdapter mStarAdvanceRankListAdapter = new StarAdvanceRankListAdapter();

    public StarAdvanceRankDelegateAdapter(VirtualLayoutManager virtualLayoutManager) {
        super(virtualLayoutManager);
        // The header is added first so that its rows come before the list rows.
        addAdapter(this.mHeaderAdapter);
        addAdapter(this.mStarAdvanceRankListAdapter);
    }

    public final StarRiseRankHeadAdapter getRankingHeadAdapter() {
        return this.mHeaderAdapter;
    }

    public final StarAdvanceRankListAdapter getRankingListAdapter() {
        return this.mStarAdvanceRankListAdapter;
    }
}
