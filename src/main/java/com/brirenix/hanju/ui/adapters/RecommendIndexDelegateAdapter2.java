package com.brirenix.hanju.ui.adapters;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrFavorRelated;
import com.brirenix.hanju.model2.data.parse.SvrRecommend2;
import com.brirenix.hanju.model2.data.parse.SvrRecommendMedia;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendHorizontalSlideSeriesAdapter;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendRankingListAdapter;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendTileTitleAdapter;
import com.brirenix.hanju.ui.adapters.hanjutab.RecommendWillPlaySeriesAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend feed's list, top to bottom: the inline error row (shown only when nothing loaded),
 * the banner of drama albums, the followed series, the "because you follow" strip, the blocks of
 * every loaded page, then the media grid; the load-more row comes last.
 */
public class RecommendIndexDelegateAdapter2 extends BaseRecommendDelegateAdapter {

    private final RecommendSeriesBannerAdapter mBannerAdapter = new RecommendSeriesBannerAdapter();
    private final PersonalHorizontalFollowAdapter mFollowAdapter = new PersonalHorizontalFollowAdapter();
    private final RecommendHorizontalSlideSeriesAdapter mFavorRelatedAdapter = new RecommendHorizontalSlideSeriesAdapter();
    private final RecommendTileTitleAdapter<SeriesView2> mMediaTitleAdapter = new RecommendTileTitleAdapter<>();
    private final RecommendAdapter mMediaAdapter = new RecommendAdapter("recommend", "index_media");
    private final List<DelegateAdapter.Adapter> mBlockAdapters = new ArrayList<>();
    private final RecommendBlockAdapters mBlockBuilder = new RecommendBlockAdapters();
    private int mBlockCount;

    public RecommendIndexDelegateAdapter2(VirtualLayoutManager manager) {
        super(manager);
        mInlineErrorInfoAdapter = newInlineErrorInfoAdapter();
        mMediaTitleAdapter.bindTitle(ResUtil.getString(R.string.recommend_media_grid_title));
        rebuild();
        refreshFollowSeriesData();
    }

    private void rebuild() {
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        adapters.add(mInlineErrorInfoAdapter);
        adapters.add(mBannerAdapter);
        adapters.add(mFollowAdapter);
        adapters.add(mFavorRelatedAdapter);
        adapters.addAll(mBlockAdapters);
        adapters.add(mMediaTitleAdapter);
        adapters.add(mMediaAdapter);
        setAdapters(adapters);
    }

    @Override
    public int getContentAdaptersItemCount() {
        int count = mBannerAdapter.getItemCount() + mFavorRelatedAdapter.getItemCount() + mMediaAdapter.getItemCount();
        for (DelegateAdapter.Adapter adapter : mBlockAdapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    /** Adds one page of blocks; the first page also sets the banner and the favor strip. */
    public void setRecommendData(SvrRecommend2 data) {
        if (data == null) {
            return;
        }
        // later pages carry no drama lists; the banner keeps the first page's
        if (data.getBanners() != null && !data.getBanners().isEmpty()) {
            mBannerAdapter.setData(data.getBanners());
        }
        SvrFavorRelated favorRelated = data.getFavorRelated();
        if (favorRelated != null && favorRelated.getSeriesList() != null) {
            mFavorRelatedAdapter.bindTitle(favorRelated.getTitle());
            mFavorRelatedAdapter.setData(new ArrayList<>(favorRelated.getSeriesList()));
        }
        List<DelegateAdapter.Adapter> added = mBlockBuilder.build(data.getBlocks(), mBlockCount);
        mBlockCount += data.getBlocks() == null ? 0 : data.getBlocks().size();
        mBlockAdapters.addAll(added);
        rebuild();
    }

    /** Shows the series items of a media page; a refresh replaces the earlier pages. */
    public void setRecommendMedias(List<SvrRecommendMedia> medias, boolean isRefresh) {
        List<SeriesView2> series = new ArrayList<>();
        if (medias != null) {
            for (SvrRecommendMedia media : medias) {
                if (media != null && media.getType() == SvrRecommendMedia.TYPE_SERIES && media.getSeries() != null) {
                    series.add(media.getSeries());
                }
            }
        }
        if (isRefresh) {
            mMediaAdapter.resetData(series);
        } else {
            mMediaAdapter.appendData(series);
        }
        // The grid's title shows only while the grid has items.
        ArrayList<SeriesView2> titleMarker = new ArrayList<>();
        if (mMediaAdapter.getItemCount() > 0) {
            titleMarker.add(new SeriesView2());
        }
        mMediaTitleAdapter.setData(titleMarker);
        notifyDataSetChanged();
    }

    /** Reads the followed series again from the app database. */
    public void refreshFollowSeriesData() {
        mFollowAdapter.setFollowSeriesData(MyApplication.getRoomDatabase().getFavoriteSeriesDao().getAll());
    }

    public RecommendRankingListAdapter getRankListAdapter() {
        return mBlockBuilder.getRankListAdapter();
    }

    public ArrayList<RecommendWillPlaySeriesAdapter> getWillPlayAdapterList() {
        return mBlockBuilder.getWillPlayAdapterList();
    }
}
