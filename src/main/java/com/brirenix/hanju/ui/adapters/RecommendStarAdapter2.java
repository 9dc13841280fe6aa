/*
 * Builds the star section of the recommend page by stacking sub-adapters in a fixed order: a
 * banner, followed stars, a section title, the staggered grid of hot videos, and finally the
 * inline error adapter supplied by the base class. Callers feed each part through the setters, or,
 * for the grid, through getHotVideoAdapter.
 */
package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter;
import com.brirenix.hanju.ui.adapters.sub.MyFollowStarAdapter;

import java.util.List;

/**
 * Adapter for star page in recommend page.
 */
public class RecommendStarAdapter2 extends BaseRecommendDelegateAdapter {

    private RecommendBannerAdapter mStarBannerAdapter;

    private MyFollowStarAdapter mFollowStarAdapter;

    private BlandAdapter mHotVideoTitleAdapter;

    private RecommendStarStaggeredGridAdapter mHotVideoAdapter;

    public RecommendStarAdapter2(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        initSubAdapters();
    }

    private void initSubAdapters() {
        mStarBannerAdapter = new RecommendBannerAdapter(2);
        mFollowStarAdapter = new MyFollowStarAdapter();
        mHotVideoTitleAdapter = new BlandAdapter(R.layout.recommend_char_section_layout);
        mHotVideoAdapter = new RecommendStarStaggeredGridAdapter();

        // Registration order is the on-screen order, top to bottom.
        addAdapter(mStarBannerAdapter);
        addAdapter(mFollowStarAdapter);
        addAdapter(mHotVideoTitleAdapter);
        addAdapter(mHotVideoAdapter);
        addAdapter(mInlineErrorInfoAdapter = newInlineErrorInfoAdapter());
    }

    @Override
    public int getContentAdaptersItemCount() {
        // Only the hot-video grid counts as content; the banner, followed stars and title are left
        // out of this total.
        return mHotVideoAdapter.getItemCount();
    }

    public RecommendStarStaggeredGridAdapter getHotVideoAdapter() {
        return mHotVideoAdapter;
    }

    public void setBannerData(List<SvrRecommendBanner> dataList) {
        // A null list leaves the current banners untouched, while an empty list is still passed
        // on.
        if (null == dataList) {
            return;
        }
        mStarBannerAdapter.setData(dataList, null, null);
    }

    public void setStarData(List<SvrStar> all, List<SvrStar> followed) {
        mFollowStarAdapter.setStarData(all, followed);
    }
}
