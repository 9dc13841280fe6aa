/*
 * Base for grid blocks of series tiles, where subclasses choose the item cap, the image type and
 * how the image view is resized. setData copies the series list, and getItemCount caps it at
 * maxSize. Each GridViewHolder fills the shared recommend-tile views through its base class and
 * reads the block id, source and image type from the adapter. onStatEvent is extended to pass the
 * series and a 1-based position to the optional listener.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.ui.adapters.hanjutab.BaseRecommendHanjuSeriesViewHolder;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleGridAdapter extends RecyclerView.Adapter<SingleGridAdapter.GridViewHolder> {
    /**
     * Optional; while it is null, stat events reach only the base holder.
     */
    private ItemClickListener2<Object> mItemClickListener;
    private final List<SeriesView2> mSeriesList = new ArrayList();
    /**
     * An empty source and a block id of -1 are the defaults until setSource and bindBlockId are
     * called, and the holder returns them unchanged.
     */
    private String mSource = "";
    private int mBlockId = -1;

    public abstract void adjustView(View view);

    public final void bindBlockId(int mid) {
        this.mBlockId = mid;
    }

    public abstract int getImageType();

    // shows at most maxSize() items
    @Override
    public int getItemCount() {
        // For example, maxSize 4 with 6 series gives 4 items, and with 2 series gives 2.
        return RangesKt.coerceAtMost(maxSize(), this.mSeriesList.size());
    }

    /**
     * Also decides showSubTitle, which is true only when the cap is 4.
     */
    public abstract int maxSize();

    @Override
    public void onBindViewHolder(GridViewHolder gridViewHolder, int position) {
        gridViewHolder.setViews(this.mSeriesList.get(position), position);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hanju_category_recommend_tile, viewGroup, false);
        return new GridViewHolder(view);
    }

    public final void setClickListener(ItemClickListener2<Object> listener) {
        this.mItemClickListener = listener;
    }

    public final void setData(List<SeriesView2> list) {
        this.mSeriesList.clear();
        // The list must be non-null because isEmpty is called on it; an empty list just clears the
        // grid.
        if (!list.isEmpty()) {
            this.mSeriesList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public final void setSource(String source) {
        this.mSource = source;
    }

    public final class GridViewHolder extends BaseRecommendHanjuSeriesViewHolder {
        public GridViewHolder(View view) {
            super(view);
        }

        @Override
        public int getBlockId() {
            return SingleGridAdapter.this.mBlockId;
        }

        @Override
        public String getSource() {
            return SingleGridAdapter.this.mSource;
        }

        @Override
        public void initView() {
            // Every tile view comes from hanju_category_recommend_tile and is handed to the base
            // holder through its setters.
            setMSeriesIV((ImageView) this.itemView.findViewById(R.id.series_image));
            setMUpdateTV((TextView) this.itemView.findViewById(R.id.update_tv));
            setMRankTV((TextView) this.itemView.findViewById(R.id.rank_tv));
            setMMovieRankTV((TextView) this.itemView.findViewById(R.id.rank_movie_tv));
            setMMovieRankRL((RelativeLayout) this.itemView.findViewById(R.id.rank_movie_rl));
            setMNewIV((ImageView) this.itemView.findViewById(R.id.new_iv));
            setMLivingIV((ImageView) this.itemView.findViewById(R.id.living_iv));
            setMSeriesNameTV((TextView) this.itemView.findViewById(R.id.series_name_tv));
            setMSubtitleOrIntro((TextView) this.itemView.findViewById(R.id.subtitle_trans_top));
            setMShowGif(true);
            // The image type is read from the subclass each time a holder sets up its views.
            setMSeriesImageType(SingleGridAdapter.this.getImageType());
        }

        @Override
        public void isShowGrade() {
            // Grades are turned off for every tile in these grids.
            setMShowGrade(false);
        }

        @Override
        public void measureSeriesIV() {
            // The base sizing runs first, so the subclass's adjustView has the last word on the
            // same image view.
            super.measureSeriesIV();
            SingleGridAdapter singleGridAdapter = SingleGridAdapter.this;
            ImageView mSeriesIV = getMSeriesIV();
            // The image view must already be set, as initView does; otherwise this throws before
            // adjustView runs.
            if (mSeriesIV == null) {
                throw new NullPointerException();
            }
            singleGridAdapter.adjustView(mSeriesIV);
        }

        @Override
        public void onStatEvent(int pos) {
            super.onStatEvent(pos);
            ItemClickListener2 itemClickListener2 = SingleGridAdapter.this.mItemClickListener;
            if (itemClickListener2 != null) {
                // The listener gets a 1-based position, so the first tile reports 1.
                itemClickListener2.onItemClick(SingleGridAdapter.this.mSeriesList.get(pos), pos + 1);
            }
        }

        @Override
        public boolean showSubTitle() {
            // Only grids capped at four items show the subtitle or intro text.
            return SingleGridAdapter.this.maxSize() == 4;
        }
    }
}
