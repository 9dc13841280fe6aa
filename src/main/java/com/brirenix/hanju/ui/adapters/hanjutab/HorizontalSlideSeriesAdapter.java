/*
 * Keeps its own copy of a block's series and binds each one into a SlideSeriesViewHolder. Its base
 * class receives the views, the block id, the source string and the stat hook. Callers chain
 * bindBlockScene and bindBlockId, set the click callback, then call setData. The holder reads
 * these fields only when it needs them, so later changes still reach rows bound afterwards.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of a block shown as one horizontally scrolling row of covers. A tap tells the block's
 * callback (with the position), then opens the series.
 */
public class HorizontalSlideSeriesAdapter extends RecyclerView.Adapter<HorizontalSlideSeriesAdapter.SlideSeriesViewHolder> {

    private final List<SeriesView2> mList = new ArrayList<>();
    private Integer mBlockScene;
    /**
     * Stays -1 until bindBlockId is called; getBlockId returns it unchanged.
     */
    private int mBlockId = -1;
    private ItemClickListener2<Object> mItemClickCallback;

    public HorizontalSlideSeriesAdapter bindBlockScene(Integer blockScene) {
        mBlockScene = blockScene;
        return this;
    }

    public HorizontalSlideSeriesAdapter bindBlockId(int blockId) {
        mBlockId = blockId;
        return this;
    }

    public void setItemClickCallback(ItemClickListener2<Object> callback) {
        mItemClickCallback = callback;
    }

    /**
     * Copies the items, so later edits to the caller's list do not change the rows; null leaves
     * the row empty. Every row is redrawn afterwards.
     */
    public void setData(List<? extends SeriesView2> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public SlideSeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_slide_series, parent, false);
        return new SlideSeriesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlideSeriesViewHolder holder, int position) {
        // The position is passed along so the holder can hand it back through onStatEvent.
        holder.setViews(mList.get(position), position);
    }

    public final class SlideSeriesViewHolder extends BaseRecommendHanjuSeriesViewHolder {

        SlideSeriesViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView() {
            // Hands each view of item_horizontal_slide_series to the base holder, which fills
            // them.
            setMSeriesIV((ImageView) itemView.findViewById(R.id.series_iv));
            setMUpdateTV((TextView) itemView.findViewById(R.id.update_tv));
            setMRankTV((TextView) itemView.findViewById(R.id.rank_tv));
            setMMovieRankTV((TextView) itemView.findViewById(R.id.movie_rank_tv));
            setMMovieRankRL((RelativeLayout) itemView.findViewById(R.id.movie_rank_rl));
            setMNewIV((ImageView) itemView.findViewById(R.id.new_iv));
            setMLivingIV((ImageView) itemView.findViewById(R.id.living_iv));
            setMSeriesNameTV((TextView) itemView.findViewById(R.id.series_name_tv));
        }

        @Override
        public void isShowGrade() {
            // Turns the grade off for every row of this style.
            setMShowGrade(false);
        }

        @Override
        public void onStatEvent(int pos) {
            // The position is checked against the current list, so a stale or negative one (for
            // example -1, or 5 after the list shrank to 3) is dropped instead of throwing.
            if (mItemClickCallback != null && pos >= 0 && pos < mList.size()) {
                mItemClickCallback.onItemClick(mList.get(pos), pos);
            }
        }

        @Override
        public int getBlockId() {
            return mBlockId;
        }

        @Override
        public String getSource() {
            // The scene is still null if bindBlockScene was never called; it is passed to
            // SourceHelper as it is.
            return SourceHelper.Companion.getSourceByScene(mBlockScene);
        }
    }
}
