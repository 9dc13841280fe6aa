/*
 * Feeds a vlayout DelegateAdapter section with up to six series tiles in a two-column grid,
 * binding each position through the inner view holder. setData replaces the list and resets
 * exposure tracking. Each bound holder registers a listener on its stat view that records which
 * series are exposed, so the display stat module hears once when every shown tile has been exposed
 * and again whenever one hides. The block scene and block id set from outside feed each holder's
 * source and block id.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.module.displayStat.DisplayStatModule;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.brirenix.hanju.common.util.ResUtil;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

/**
 * 大画幅两列
 **/
public final class RecommendSeriesGroupAdapter1 extends DelegateAdapter.Adapter<RecommendSeriesGroupAdapter1.SeriesGroup1ViewHolder> {

    /**
     * Backing data; only the first getItemCount entries are ever bound, and setData clears and
     * refills this same list.
     */
    private ArrayList<SeriesView2> mList = new ArrayList<>();

    private final int mSpanCount = 2;

    /**
     * Series currently reported exposed by their stat views, shared by all holders; its size
     * reaching getItemCount is what triggers onAllItemsShown, and setData clears it so counting
     * restarts with the new data.
     */
    private List<Object> mViewHolderVisibleList = new ArrayList<>();

    private int mBlockScene;
    /**
     * Stays -1 until bindBlockId is called; holders return it from getBlockId.
     */
    private int mBlockId = -1;
    private DisplayStatModule mDisplayStatModule;

    private ItemClickListener2<Object> mItemClickCallback;

    public RecommendSeriesGroupAdapter1() {
        super();
    }

    public final void bindBlockId(int mid) {
        this.mBlockId = mid;
    }

    /**
     * For example, 9 series give 6 items and 4 series give 4; the exposure check in setViews
     * compares against this capped count, not the list size.
     */
    @Override
    public int getItemCount() {
        // at most six items are shown
        return RangesKt.coerceAtMost(6, mList.size());
    }

    @Override
    public void onBindViewHolder(SeriesGroup1ViewHolder holder, int position) {
        // position is below getItemCount, which never exceeds mList.size(), so the lookup stays in
        // range.
        holder.setViews(mList.get(position), position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The span comes from mSpanCount so the first-row check in setItemMarginTopReplaceVGap
        // matches the grid's column count.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(mSpanCount);
        layoutHelper.setHGap((int)ResUtil.getDimension(R.dimen.recommend_tab_group_hGap));
        layoutHelper.setMarginLeft((int)ResUtil.getDimension(R.dimen.recommend_title_margin_left));
        // The right margin reuses the left margin dimension, and measureSeriesIV deducts this same
        // margin twice when sizing images.
        layoutHelper.setMarginRight((int)ResUtil.getDimension(R.dimen.recommend_title_margin_left));
        layoutHelper.setMarginBottom((int)ResUtil.getDimension(R.dimen.recommend_gap_item));
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    @Override
    public SeriesGroup1ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ht_series_recommend_tile, parent, false);
        return new SeriesGroup1ViewHolder(view);
    }

    public final void setBlockScene(int blockScene) {
        mBlockScene = blockScene;
    }

    public final void setData(List<SeriesView2> list) {
        // Exposure records belong to the old items, so they are dropped before the list changes; a
        // null or empty list leaves zero items.
        mViewHolderVisibleList.clear();
        mList.clear();
        if (list != null && !list.isEmpty()) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public final void setDisplayStatModule(DisplayStatModule displayStatModule) {
        mDisplayStatModule = displayStatModule;
    }

    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        this.mItemClickCallback = callback;
    }

    public final class SeriesGroup1ViewHolder extends BaseRecommendHanjuSeriesViewHolder {

        private DisplayStatView2 mDisplayStateView;

        public SeriesGroup1ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            setMSeriesIV(itemView.findViewById(R.id.series_iv));
            setMUpdateTV(itemView.findViewById(R.id.update_tv));
            setMRankTV(itemView.findViewById(R.id.rank_tv));
            setMMovieRankTV(itemView.findViewById(R.id.movie_rank_tv));
            setMMovieRankRL(itemView.findViewById(R.id.movie_rank_rl));
            setMNewIV(itemView.findViewById(R.id.new_iv));
            setMLivingIV(itemView.findViewById(R.id.living_iv));
            setMSeriesNameTV(itemView.findViewById(R.id.series_name_tv));

            mDisplayStateView = itemView.findViewById(R.id.display_stat_view2);
            setMSubtitleOrIntro(itemView.findViewById(R.id.subtitle_tv));
            // Each tile turns on the base holder's gif flag and requests image type 2.
            setMShowGif(true);
            setMSeriesImageType(2);
        }

        @Override
        public void isShowGrade() {
            setMShowGrade(false);
        }

        @Override
        public void measureSeriesIV() {
            super.measureSeriesIV();
            // One column gap plus the left and right margins from onCreateLayoutHelper; this
            // width, the column count 2 and a fixed ratio are passed to ImageSizer, with a null
            // context if the image view is missing.
            int left = (int) (ResUtil.getDimension(R.dimen.recommend_tab_group_hGap) + ResUtil.getDimension(R.dimen.recommend_title_margin_left) * 2);
            ImageSizer.resizeByRatio(1.78125F, left , 2
                    , getMSeriesIV(), getMSeriesIV() != null ? getMSeriesIV().getContext() : null);
        }

        @Override
        public void onStatEvent(int pos) {
            super.onStatEvent(pos);
            if (mItemClickCallback != null) {
                // pos indexes mList directly, so it must be the position of a bound item.
                mItemClickCallback.onItemClick(mList.get(pos), pos);
            }
        }

        @Override
        public void setItemMarginTopReplaceVGap(int position) {
            super.setItemMarginTopReplaceVGap(position);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // With two columns, positions 0 and 1 form the first row and get no top margin;
            // position 2 onward, e.g. position 3, gets recommend_gap_item.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin =
                        position >= mSpanCount ? (int) ResUtil.getDimension(R.dimen.recommend_gap_item) : 0;
                // Setting the params again makes the view request a layout with the changed
                // margin.
                itemView.setLayoutParams(layoutParams);
            }
        }

        @Override
        public boolean showSubTitle() {
            return true;
        }

        @Override
        public void setViews(final SeriesView2 seriesView, final int position) {
            super.setViews(seriesView, position);
            mDisplayStateView.setHeightRate(0.9F);
            // A new listener is created on every bind and captures this bind's series, so its
            // callbacks add or remove exactly that series.
            mDisplayStateView.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    // Adds only while fewer than getItemCount series are recorded, so
                    // onAllItemsShown fires when the count first reaches it; with 6 items the
                    // sixth exposure triggers it and further exposures are ignored until one
                    // hides.
                    if (mViewHolderVisibleList.size() < getItemCount()) {
                        mViewHolderVisibleList.add(seriesView);
                        if (mViewHolderVisibleList.size() == getItemCount()) {
                            if (mDisplayStatModule != null) {
                                mDisplayStatModule.onAllItemsShown();

                            }
                        }
                    }
                }

                @Override
                public void onHidden() {
                    if (mDisplayStatModule != null) {
                        mDisplayStatModule.onItemHidden();
                    }
                    // Removing frees a slot, so a later exposure can reach the full count again
                    // and fire onAllItemsShown once more.
                    mViewHolderVisibleList.remove(seriesView);
                }
            });
        }

        @Override
        public int getBlockId() {
            return mBlockId;
        }

        @Override
        public String getSource() {
            // The source is looked up from the scene set by setBlockScene, which is 0 until then.
            return SourceHelper.Companion.getBlockSource(mBlockScene);
        }

    }
}
