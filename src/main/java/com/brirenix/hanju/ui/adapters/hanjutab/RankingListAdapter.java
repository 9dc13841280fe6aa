/*
 * Holds a copy of one ranking's series and binds each one to item_ranking_list_series. A click
 * builds the series page intent from the block id and scene bound earlier, then starts it. Only
 * after that does it report the item to the optional callback.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of a ranking block's selected tab, best first: cover, place and name. A tap opens
 * the series page.
 */
public final class RankingListAdapter extends RecyclerView.Adapter<RankingListAdapter.RankViewHolder> {

    private final List<SeriesView2> mList = new ArrayList<>();
    /**
     * Sent as media_block_id; stays -1 if bindBlockId is never called.
     */
    private int mBlockId = -1;
    private Integer mBlockScene;
    private Integer mBlocksPos;
    private ItemClickListener2<Object> mItemClickCallback;

    public RankingListAdapter bindBlockId(int blockId) {
        mBlockId = blockId;
        return this;
    }

    public RankingListAdapter bindBlockScene(Integer scene) {
        mBlockScene = scene;
        return this;
    }

    public RankingListAdapter bindBlocksPos(Integer pos) {
        mBlocksPos = pos;
        return this;
    }

    public void setItemClickCallback(ItemClickListener2<Object> callback) {
        mItemClickCallback = callback;
    }

    /**
     * Copies the list; null empties it. Every row is redrawn, so the places are counted again from
     * 1.
     */
    public void setData(List<SeriesView2> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RankViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_list_series, parent, false);
        return new RankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankViewHolder holder, int position) {
        SeriesView2 series = mList.get(position);
        // The place is the position plus one: the first item shows "1" and the tenth shows "10".
        holder.rankView.setText(String.valueOf(position + 1));
        holder.nameView.setText(series.getName());
        Glide.with(holder.coverView.getContext())
                .load(ImageUrlHelper.Companion.getImageUrl(series.getImage(), 1))
                .into(holder.coverView);
        // The listener captures the series bound here; rebinding the holder replaces it.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = SeriesNavigator.createIntent(v.getContext());
            intent.putExtra("seriesId", series.getSid());
            intent.putExtra("series_name", series.getName());
            intent.putExtra("refer", "recommend_ranking_list");
            // Scene 2 selects "推荐首页"; any other scene, and null, select "韩剧首页". The null check
            // must come first because comparing the Integer with 2 unboxes it.
            intent.putExtra("source", mBlockScene != null && mBlockScene == 2 ? "推荐首页" : "韩剧首页");
            intent.putExtra("media_block_id", mBlockId);
            SeriesNavigator.start(v.getContext(), intent);
            if (mItemClickCallback != null) {
                // Runs after the page is started. getAdapterPosition can return
                // RecyclerView.NO_POSITION (-1) if the item was removed before the click was
                // handled.
                mItemClickCallback.onItemClicked(series, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public final class RankViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView rankView;
        final TextView nameView;

        public RankViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_ranking_cover);
            rankView = itemView.findViewById(R.id.tv_ranking_place);
            nameView = itemView.findViewById(R.id.tv_ranking_name);
        }
    }
}
