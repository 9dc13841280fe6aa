/*
 * Combines three sub-adapters into one vlayout DelegateAdapter for the star ranking screen: a head
 * section, the ranking list and a floating section. Callers get each part through the getters to
 * feed it data; the set of sections is fixed at construction.
 */
package com.brirenix.hanju.ui.adapters;

public final class StarRankingDelegateAdaper extends com.alibaba.android.vlayout.DelegateAdapter {
    private final com.brirenix.hanju.ui.adapters.StarRankingHeadAdapter mStarRankingHeaderAdapter = new StarRankingHeadAdapter();
    private final com.brirenix.hanju.ui.adapters.StarRankingAdapter mStarRankingAdapter = new StarRankingAdapter();
    private final com.brirenix.hanju.ui.adapters.StarRankingFloatingAdapter mStarRankingFloatingAdapter = new StarRankingFloatingAdapter();
    
    public final com.brirenix.hanju.ui.adapters.StarRankingAdapter getRankingAdapter() {
        return mStarRankingAdapter;
    }
    
    public final com.brirenix.hanju.ui.adapters.StarRankingFloatingAdapter getRankingFloatingAdapter() {
        return mStarRankingFloatingAdapter;
    }
    
    public final com.brirenix.hanju.ui.adapters.StarRankingHeadAdapter getRankingHeadAdapter() {
        return mStarRankingHeaderAdapter;
    }
    
    public StarRankingDelegateAdaper(com.alibaba.android.vlayout.VirtualLayoutManager virtualLayoutManager) {
        super(virtualLayoutManager);
        // The order of these calls sets the section order on screen: the head goes above the
        // ranking rows and the floating adapter comes last.
        addAdapter(mStarRankingHeaderAdapter);
        addAdapter(mStarRankingAdapter);
        addAdapter(mStarRankingFloatingAdapter);
    }
}
