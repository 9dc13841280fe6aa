/*
 * Shows up to six recommended series as a three-column vlayout grid block inside a DelegateAdapter
 * list. setTileData refills the adapter's own list and triggers a rebind. Each bound holder draws
 * one SeriesView2 through its base holder, attaches a ScreenShotListener to its exposure view, and
 * passes clicks with the matching list item to the optional callback. The block id and scene are
 * set through chained bind calls and read back by every holder through getBlockId and getSource.
 * The gaps and edge margins set in onCreateLayoutHelper are the same dimensions the holder
 * subtracts when sizing its poster.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.view.DisplayStatView2;

import java.util.ArrayList;

/**
 * 推荐剧集瓦片布局
 */
public class RecommendSeriesTileAdapter extends DelegateAdapter.Adapter<RecommendSeriesTileAdapter.SeriesViewHolder> {
    /**
     * Holders read this field directly by position, so it must stay in step with what getItemCount
     * reports.
     */
    private ArrayList<SeriesView2> mList = new ArrayList<>();
    private ItemClickListener2<Object> mItemClickCallback;
    private final int mSpanCount = 3;
    /**
     * Stays -1 until bindBlockId is called. Holders return this value from getBlockId.
     */
    private int mBlockId = -1;
    /**
     * Stays null until bindBlockScene is called, and is then passed as is to the scene-to-source
     * lookup.
     */
    private Integer mBlockScene;

    /**
     * Public and not final, so a subclass can override it. initView reads it once for each holder
     * it creates.
     */
    public boolean isShowGif(){
        return true;
    }

    /**
     * Applied as the grid's bottom margin when the layout helper is built.
     */
    public int getBottomMargin(){
        return 0;
    }

    /**
     * Returns this so calls can be chained, for example
     * adapter.bindBlockId(id).bindBlockScene(scene).
     */
    public final RecommendSeriesTileAdapter bindBlockId(int blockId) {
        mBlockId = blockId;
        return this;
    }

    public final RecommendSeriesTileAdapter bindBlockScene(Integer blockScene) {
        mBlockScene = blockScene;
        return this;
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_series_tile_item, parent, false);
        return new SeriesViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        // Positions range up to 5 at most, because getItemCount caps the count.
        holder.setViews(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // at most 6 tiles are shown
        return Math.min(6, mList.size());
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(mSpanCount);
        float horizontalSpace = ResUtil.getDimension(R.dimen.recommend_live_card_padding);
        gridLayoutHelper.setHGap((int) horizontalSpace);
        // The same dimensions are subtracted again in measureSeriesIV, so changing them here means
        // changing them there too.
        int edgeMargin = (int) ResUtil.getDimension(R.dimen.page_edge_margin);
        gridLayoutHelper.setMarginLeft(edgeMargin);
        gridLayoutHelper.setMarginRight(edgeMargin);
        gridLayoutHelper.setMarginBottom(getBottomMargin());
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        mItemClickCallback = callback;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show up. A null or empty argument leaves the grid empty.
     */
    public final void setTileData(ArrayList<SeriesView2> list) {
        mList.clear();
        if (!(list == null || list.isEmpty()))
            mList.addAll(list);
        notifyDataSetChanged();
    }

    protected final ArrayList<SeriesView2> getMList() {
        return mList;
    }

    /**
     * Unlike setTileData, this keeps the caller's list itself, so a later setTileData clears that
     * caller-held list.
     */
    protected final void setMList(ArrayList<SeriesView2> list) {
        this.mList = list;
    }

    public final class SeriesViewHolder extends BaseRecommendHanjuSeriesViewHolder {
        private DisplayStatView2 mScreenShotDisplayStatView;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            mScreenShotDisplayStatView = itemView.findViewById(R.id.screen_shot_display_stat_view);
        }

        @Override
        public void setViews(SeriesView2 seriesView, final int position) {
            super.setViews(seriesView, position);
            // Each bind attaches a listener for the series now at this position, so a recycled
            // holder reports its current series.
            mScreenShotDisplayStatView.setListener(new ScreenShotListener(seriesView));
        }

        @Override
        public int getBlockId() {
            return mBlockId;
        }

        @Override
        public String getSource() {
            return SourceHelper.Companion.getSourceByScene(mBlockScene);
        }

        @Override
        public void initView() {
            setMSeriesIV((ImageView) itemView.findViewById(R.id.series_iv));
            setMUpdateTV((TextView) itemView.findViewById(R.id.update_tv));
            setMRankTV((TextView) itemView.findViewById(R.id.rank_tv));
            setMMovieRankTV((TextView) itemView.findViewById(R.id.movie_rank_tv));
            setMMovieRankRL((RelativeLayout) itemView.findViewById(R.id.movie_rank_rl));
            setMNewIV((ImageView) itemView.findViewById(R.id.new_iv));
            setMLivingIV((ImageView) itemView.findViewById(R.id.living_iv));
            setMSeriesNameTV((TextView) itemView.findViewById(R.id.name_tv));

            setMShowGif(isShowGif());
            setMSeriesImageType(1);
        }

        @Override
        public void isShowGrade() {
            setMShowGrade(false);
        }

        @Override
        public void measureSeriesIV() {
            // width taken by two horizontal gaps and the two side margins
            float horizontalSpace = ResUtil.getDimension(R.dimen.recommend_live_card_padding) * 2;
            float edgeSpace = ResUtil.getDimension(R.dimen.page_edge_margin) * 2;
            // Example: with 2 gaps and 2 side margins, contentWidth is the total width the grid
            // does not give to its 3 columns.
            int contentWidth = (int) (horizontalSpace + edgeSpace);
            ImageView seriesIV = getMSeriesIV();
            ImageView contextIV = getMSeriesIV();
            ImageSizer.setImageSize(
                    0.7516779F, contentWidth, 3, seriesIV, contextIV == null? null : contextIV.getContext());
        }

        @Override
        public void onStatEvent(int position) {
            super.onStatEvent(position);
            if (mItemClickCallback != null) {
                // Looks up the item again by position in the adapter's current list.
                mItemClickCallback.onItemClick(mList.get(position), position);
            }
        }

        @Override
        public void setItemMarginTopReplaceVGap(int position) {
            super.setItemMarginTopReplaceVGap(position);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Any other layout params type leaves the margin unchanged.
            if (!(lp instanceof ViewGroup.MarginLayoutParams))
                lp = null;
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
            if (mp != null) {
                // Positions 0 to 2 form the first row and get no top margin. Position 4, for
                // example, is on the second row and gets the spacing dimension.
                if (position >= mSpanCount) {
                    mp.topMargin = (int) ResUtil.getDimension(R.dimen.share_image_bottom_bottom_margin);
                } else {
                    mp.topMargin = 0;
                }
                itemView.setLayoutParams(mp);
            }
        }
    }

}
