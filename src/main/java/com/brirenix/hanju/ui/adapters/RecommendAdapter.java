/*
 * Supplies one three-column grid section of a vlayout DelegateAdapter with series items. It also
 * acts as a page presenter, so paging code can replace the list or add to it. setPageItems
 * replaces the held list and appendPageItems extends it, and both rebind every row. The inner
 * holder relies on the base series view holder: it hands over the view references, the image
 * sizing, the refer and source strings and an extra click callback. getVisibleSeriesNameList turns
 * a visible index range into series names.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends DelegateAdapter.Adapter<RecommendAdapter.RecommendViewHolder> implements IPagePresenter<SeriesView2> {

    /**
     * Given to every holder through getRefer and getSource, so all rows share the same two values.
     */
    private String mRefer;
    private String mSource;

    public interface ItemViewClickIf {
        void onSeriesClicked(SeriesView2 seriesView2);
    }

    public RecommendAdapter(String refer, String source) {
        mRefer = refer;
        mSource = source;
    }

    private List<SeriesView2> seriesViewList = new ArrayList<SeriesView2>();

    /**
     * A null list is ignored and the current rows stay. Any other list is kept by reference, so a
     * later appendData adds into the caller's own list.
     */
    public void resetData(List<SeriesView2> datalist) {
        if (null == datalist) {
            return;
        }
        seriesViewList = datalist;
        notifyDataSetChanged();
    }

    private ItemViewClickIf mItemViewClickIf;

    public void setItemViewClickIf(ItemViewClickIf itemClickIf) {
        mItemViewClickIf = itemClickIf;
    }


    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_hanju_gridview_item, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
        holder.setViews(seriesViewList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return seriesViewList.size();
    }

    class RecommendViewHolder extends BaseRecommendHanjuSeriesViewHolder {

        public RecommendViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The grade is always shown in this grid, whatever the item.
         */
        @Override
        public void isShowGrade() {
            setMShowGrade(true);
        }

        @Override
        public void initView() {
            setMSeriesIV(itemView.findViewById(R.id.series_img));
            setMUpdateTV(itemView.findViewById(R.id.item_updating));
            setMRankTV(itemView.findViewById(R.id.rank_tv));
            setMMovieRankTV(itemView.findViewById(R.id.tv_movie_rank));
            setMMovieRankRL(itemView.findViewById(R.id.rl_movie_rank));
            setMNewIV(itemView.findViewById(R.id.new_iv));
            setMLivingIV(itemView.findViewById(R.id.iv_living));
            setMSeriesNameTV(itemView.findViewById(R.id.series_name));
        }

        /**
         * Padding width is two rank_item_padding plus two content_padding, cut to an int. For
         * example, 8 px and 12 px give 16 + 24 = 40. The 3 passed with it matches the column count
         * set in onCreateLayoutHelper.
         */
        @Override
        public void measureSeriesIV() {
            int w = (int) (2 * ResUtil.getDimen(R.dimen.rank_item_padding) +
                    2f * ResUtil.getDimen(R.dimen.content_padding));
            ImageSizer.resizeImageView(0.7516779f, w, 3, getMSeriesIV(), itemView.getContext());
        }

        @Override
        public void onItemClicked(SeriesView2 seriesView2) {
            // The base handling runs first, then the adapter's callback runs if one has been set.
            super.onItemClicked(seriesView2);
            if (null != mItemViewClickIf) {
                mItemViewClickIf.onSeriesClicked(seriesView2);
            }
        }

        @Override
        public String getRefer() {
            return mRefer;
        }

        @Override
        public String getSource() {
            return mSource;
        }

    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        // With auto expand off, a short last row keeps each cell at one third of the width instead
        // of stretching to fill the row.
        gridLayoutHelper.setAutoExpand(false);
        return gridLayoutHelper;
    }

    /**
     * The parameter shadows the field, so this is needed. Items are added to whichever list is
     * held, which after resetData is the list the caller passed in.
     */
    public void appendData(List<SeriesView2> seriesViewList) {
        this.seriesViewList.addAll(seriesViewList);
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<SeriesView2> itemList) {
        appendData(itemList);
    }

    @Override
    public void setPageItems(List<SeriesView2> itemList) {
        resetData(itemList);
    }

    /**
     * Clamps the range to the list. For example, first -1 and last 2 on a list of 5 start at 0 and
     * return three names, and last 10 stops at index 4. If both bounds are negative, the result is
     * an empty list.
     */
    public List<String> getVisibleSeriesNameList(int firstVisibleItem, int lastVisibleItem) {
        if (seriesViewList != null && (firstVisibleItem >= 0 || lastVisibleItem >= 0)) {
            List<String> list = new ArrayList<>();
            int first = Math.max(0, firstVisibleItem);
            for (int i = first; i <= lastVisibleItem && i < seriesViewList.size(); i++) {
                list.add(seriesViewList.get(i).getName());
            }
            return list;
        }
        return new ArrayList<>();
    }
}
