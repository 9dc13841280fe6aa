package com.brirenix.hanju.ui.adapters.hanjutab;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrRecommendHanju;
import com.brirenix.hanju.ui.adapters.BaseLoadMoreDelegateAdapter;
import com.brirenix.hanju.ui.adapters.RecommendAdapter;
import com.brirenix.hanju.ui.adapters.RecommendBlockAdapters;
import com.brirenix.hanju.ui.adapters.RecommendHanjuHeaderAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * The drama tab's list, top to bottom: the category header (when the server asks for it), the
 * blocks of every loaded page (created by their styles), then the series list; the load-more row
 * comes last.
 */
public class RecommendHanjuDelegateAdapter2 extends BaseLoadMoreDelegateAdapter {

    private final RecommendHanjuHeaderAdapter2 mHeaderAdapter = new RecommendHanjuHeaderAdapter2();
    private final RecommendAdapter mSeriesAdapter = new RecommendAdapter("hanju", "hanju_series");
    private final List<DelegateAdapter.Adapter> mBlockAdapters = new ArrayList<>();
    private final RecommendBlockAdapters mBlockBuilder = new RecommendBlockAdapters();
    private int mBlockCount;
    private int mLoadMoeState;

    public RecommendHanjuDelegateAdapter2(VirtualLayoutManager manager) {
        super(manager);
        rebuild();
    }

    private void rebuild() {
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        adapters.add(mHeaderAdapter);
        adapters.addAll(mBlockAdapters);
        adapters.add(mSeriesAdapter);
        setAdapters(adapters);
    }

    /** 0 more pages can load, 1 the last load failed, 2 nothing more. */
    public int getLoadMoeState() {
        return mLoadMoeState;
    }

    @Override
    public void setLoadMoeState(int state) {
        mLoadMoeState = state;
        super.setLoadMoeState(state);
    }

    /** Drops every block and series shown, and the adapters kept for the page. */
    public void resetData() {
        mBlockAdapters.clear();
        mBlockBuilder.clear();
        mBlockCount = 0;
        mSeriesAdapter.resetData(new ArrayList<>());
        rebuild();
    }

    /** Shows the category header when the page asks for it (showHeader == 1). */
    public void setHeaderShowState(SvrRecommendHanju data) {
        if (data == null) {
            mHeaderAdapter.setShowState(false, null);
            return;
        }
        mHeaderAdapter.setShowState(data.getShowHeader() == 1, data.getCates());
    }

    /** Adds the adapters of one page of blocks, by their styles. */
    public void createAdapterByStyles(SvrRecommendHanju data) {
        if (data == null || data.getBlocks() == null) {
            return;
        }
        mBlockAdapters.addAll(mBlockBuilder.build(data.getBlocks(), mBlockCount));
        mBlockCount += data.getBlocks().size();
        rebuild();
    }

    /** Shows a page of the series list; a refresh replaces the earlier pages. */
    public void setRecommendSeriesData(List<SeriesView2> seriesList, boolean isRefresh) {
        List<SeriesView2> list = seriesList == null ? new ArrayList<>() : new ArrayList<>(seriesList);
        if (isRefresh) {
            mSeriesAdapter.resetData(list);
        } else {
            mSeriesAdapter.appendData(list);
        }
        notifyDataSetChanged();
    }

    public RecommendRankingListAdapter getRankingListAdapter() {
        return mBlockBuilder.getRankListAdapter();
    }

    public ArrayList<RecommendWillPlaySeriesAdapter> getWillPlayAdapterList() {
        return mBlockBuilder.getWillPlayAdapterList();
    }
}
