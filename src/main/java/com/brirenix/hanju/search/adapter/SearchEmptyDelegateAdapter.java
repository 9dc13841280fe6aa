/*
 * Builds the vlayout section set for a search with no results, stacking four child adapters under
 * one VirtualLayoutManager: an empty-state block, a recommended series list, a title block made
 * only from a fixed layout, and a recommended short-video list. All four children are created once
 * in the constructor. Callers feed data to the empty-state, series and video children through the
 * getters. The title block has no getter.
 */
package com.brirenix.hanju.search.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter;

/**
 * 搜索no result数据
 *
 */
public final class SearchEmptyDelegateAdapter extends DelegateAdapter {
    private final SearchEmptyAdapter mEmptyAdapter;
    private final SearchRecommendSeriesAdapter mSearchRecommendSeriesAdapter; // 可能喜欢的剧
    private final BlandAdapter          mRecommendVideoTitleAdapter; // 推荐视频标题
    private final RecommendGreatShortVideoAdapter mSearchRecommendVideoAdapter;

    public SearchEmptyDelegateAdapter(VirtualLayoutManager manager) {
        super(manager);

        mEmptyAdapter = new SearchEmptyAdapter();
        mSearchRecommendSeriesAdapter = new SearchRecommendSeriesAdapter();
        mRecommendVideoTitleAdapter = new BlandAdapter(R.layout.layout_recommend_great_short_video_title);
        mSearchRecommendVideoAdapter = new RecommendGreatShortVideoAdapter();

        // The order of the addAdapter calls sets the on-screen order from top to bottom, so
        // reordering these calls moves the sections.
        addAdapter(mEmptyAdapter);
        addAdapter(mSearchRecommendSeriesAdapter);
        addAdapter(mRecommendVideoTitleAdapter);
        addAdapter(mSearchRecommendVideoAdapter);
    }

    public final SearchRecommendSeriesAdapter getRecommendSeriesAdapter() {
        return mSearchRecommendSeriesAdapter;
    }

    public final RecommendGreatShortVideoAdapter getRecommendVideoAdapter() {
        return mSearchRecommendVideoAdapter;
    }

    public final SearchEmptyAdapter getTopEmptyAdapter() {
        return mEmptyAdapter;
    }
}
