/*
 * Builds a category video page from a banner, a sub-category row, an optional top margin and the
 * shared video list, all stacked in one vlayout list. setBannerAndCateData fills the three header
 * sections from one response, and getTopAdapterCount adds up their item counts.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model2.data.parse.SvrHotTab;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHotVideo;


import java.util.List;

public final class HotCategoryVideoDelegateAdapter extends BaseHotCategoryVideoDelegateAdapter {
    private final RecommendBannerAdapter mRecommendBannerAdapter;
    private final RecommendHotCateAdapter mHotCateAdapter;
    private final HotVideoTopMarginAdapter mTopMarginAdapter;
    
    @Override()
    public int getTopAdapterCount() {
        return mRecommendBannerAdapter.getItemCount() + mHotCateAdapter.getItemCount()
                + mTopMarginAdapter.getItemCount();
    }
    
    public final void setBannerAndCateData(SvrRecommendHotVideo recommendHotVideo) {
        // A null banner list leaves the earlier banners in place.
        if (recommendHotVideo.getBanners() != null) {
            mRecommendBannerAdapter.setData(recommendHotVideo.getBanners(), null, null);
        }
        mHotCateAdapter.setHotCates(recommendHotVideo.getSubs());
        List<SvrHotTab> subs = recommendHotVideo.getSubs();
        // The margin shows only when at least one sub-category exists. A null list counts as zero.
        mTopMarginAdapter.setShow((subs != null ? subs.size() : 0) > 0);
    }
    
    public HotCategoryVideoDelegateAdapter(VirtualLayoutManager manager, int cid, String tabTitle) {
        super(manager, cid, tabTitle);
        mRecommendBannerAdapter = new RecommendBannerAdapter(3) {
            @Override
            public String getRecommendHotVideoPageSource(int positionType) {
                // The page-source label is built from the tab title captured when the adapter is
                // constructed.
                return "视频_" + tabTitle + "_banner";
            }
        };
        mHotCateAdapter = new RecommendHotCateAdapter();
        mTopMarginAdapter = new HotVideoTopMarginAdapter();
        // The order of these calls fixes the top-to-bottom order. The video list is added last,
        // after the three sections that getTopAdapterCount counts.
        addAdapter(mRecommendBannerAdapter);
        addAdapter(mHotCateAdapter);
        addAdapter(mTopMarginAdapter);
        addAdapter(getMHotCategoryVideoAdapter());
    }
}
