/*
 * Lays out the soaring rank as a linear vlayout section, fed from a copied list of
 * SvrStarRankInfo. Each row shows the rank index, round avatar, name and the rise formatted
 * through the star_rank_soar_up string. A tap opens StarDetailActivity for that star, with the
 * ranking click type and source.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model2.data.parse.SvrStarRankInfo;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 飙升榜列表：每行一位明星的名次、头像、名字和上升名次，点一行打开明星页。
 */
public final class StarSoarRankListAdapter extends DelegateAdapter.Adapter<StarSoarRankListAdapter.SoarViewHolder> {

    /**
     * Replaced only when setData gets a non-null list.
     */
    private final List<SvrStarRankInfo> mList = new ArrayList<>();

    /** A null list keeps the rows shown. */
    public void setData(List<SvrStarRankInfo> list) {
        // A null list is skipped entirely, including the notify, so the rows already shown stay on
        // screen unchanged.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public SoarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SoarViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_star_rise_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SoarViewHolder holder, int position) {
        final SvrStarRankInfo info = mList.get(position);
        // getIndex is shown as given, not derived from the row position, so the numbering follows
        // the data even if rows are out of order.
        holder.mIndexTV.setText(String.valueOf(info.getIndex()));
        holder.mNameTV.setText(info.getName());
        // The increase fills the format argument of star_rank_soar_up, so the wording around the
        // number comes from the resource.
        holder.mUpTV.setText(holder.itemView.getContext().getString(R.string.star_rank_soar_up, info.getIncrease()));
        Glide.with(holder.mHeadIV.getContext()).load(info.getThumb())
                .apply(RequestOptions.circleCropTransform()).into(holder.mHeadIV);
        // Set on every bind, so a recycled row opens the star it now shows.
        holder.itemView.setOnClickListener(v -> {
            Context context = v.getContext();
            Intent intent = new Intent(context, StarDetailActivity.class);
            intent.putExtra("starId", info.getSid());
            intent.putExtra("click_type", "star_ranking");
            intent.putExtra("source", "明星排行榜");
            context.startActivity(intent);
        });
    }

    static class SoarViewHolder extends RecyclerView.ViewHolder {
        final TextView mIndexTV;
        final ImageView mHeadIV;
        final TextView mNameTV;
        final TextView mUpTV;

        SoarViewHolder(View itemView) {
            super(itemView);
            // Every row uses the plain (not top three) row of the rank item.
            itemView.findViewById(R.id.rise_rank_list_top_three_rl).setVisibility(View.GONE);
            // The views looked up below all belong to the plain row, so this adapter never fills
            // the top-three part of the layout.
            itemView.findViewById(R.id.rise_rank_list_under_three_rl).setVisibility(View.VISIBLE);
            mIndexTV = itemView.findViewById(R.id.rise_rank_list_under_three_tv);
            mHeadIV = itemView.findViewById(R.id.rise_rank_list_head_under_three_iv);
            mNameTV = itemView.findViewById(R.id.rise_rank_list_under_three_name_tv);
            mUpTV = itemView.findViewById(R.id.rise_rank_list_under_three_up_num_tv);
        }
    }
}
