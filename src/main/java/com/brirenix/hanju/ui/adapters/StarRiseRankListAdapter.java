/*
 * Supplies the rows of a rising-star ranking for a vlayout DelegateAdapter, one row per
 * SvrStarRankInfo. setData replaces the list and triggers a full rebind. onBindViewHolder hands
 * each position to the holder's setViews, which shows one of two blocks inside the same inflated
 * item based on the item's rank index. Ranks 1 to 3 get a block with a tier-specific frame and
 * text color, and other ranks get a compact block with a bordered thumbnail. Tapping a row opens
 * StarDetailActivity for that star and reports the click to Sensors Data.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model2.data.parse.SvrStarRankInfo;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.brirenix.hanju.ui.widgets.CornerBorderTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public final class StarRiseRankListAdapter extends DelegateAdapter.Adapter<StarRiseRankListAdapter.RankingViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before setData. setData stores the caller's list
     * object itself rather than a copy.
     */
    private List<SvrStarRankInfo> mList = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A plain LinearLayoutHelper stacks the rows one per line within the enclosing
        // DelegateAdapter's layout.
        return new LinearLayoutHelper();
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which holds both the top-three and the under-three
        // blocks; binding shows one and hides the other.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_rise_rank,
                parent, false);
        return new RankingViewHolder(view);
    }

    public final void setData(List<SvrStarRankInfo> list) {
        // A null list is ignored and the current rows stay. An empty list clears them.
        // notifyDataSetChanged rebinds every visible row.
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
        }
    }

    public final class RankingViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout mTopThreeRL;

        private final TextView mTopThreeTV;

        private final TextView mTopThreeRiseNumTV;

        private final ImageView mHeadTopThreeFrame;

        private final ImageView mHeadTopThreeIV;

        private final TextView mTopThreeNameTV;

        private final TextView mTopThreePopularTV;

        private final TextView mTopThreeHitTV;

        private final RelativeLayout mUnderThreeRL;

        private final TextView mUnderThreeTV;

        private final ImageView mHeadUnderThreeIV;

        private final TextView mUnderThreeNameTV;

        private final TextView mUnderThreePopularTV;

        /**
         * Each view is looked up once per holder, so binding only sets content.
         */
        public RankingViewHolder(View itemView) {
            super(itemView);
            mTopThreeRL = itemView.findViewById(R.id.rise_rank_list_top_three_rl);
            mTopThreeTV = itemView.findViewById(R.id.rise_rank_list_top_three_tv);
            mTopThreeRiseNumTV = itemView.findViewById(R.id.rise_rank_rise_number);
            mHeadTopThreeFrame = itemView.findViewById(R.id.rise_rank_list_head_top_three_frame);
            mHeadTopThreeIV = itemView.findViewById(R.id.rise_rank_list_head_top_three_iv);
            mTopThreeNameTV = itemView.findViewById(R.id.rise_rank_list_top_three_name_tv);
            mTopThreePopularTV = itemView.findViewById(R.id.rise_rank_list_top_three_rank_num_tv);
            mTopThreeHitTV = itemView.findViewById(R.id.rise_rank_list_top_three_hit_tv);
            mUnderThreeRL = itemView.findViewById(R.id.rise_rank_list_under_three_rl);
            mUnderThreeTV = itemView.findViewById(R.id.rise_rank_list_under_three_tv);
            mHeadUnderThreeIV = itemView.findViewById(R.id.rise_rank_list_head_under_three_iv);
            mUnderThreeNameTV = itemView.findViewById(R.id.rise_rank_list_under_three_name_tv);
            mUnderThreePopularTV = itemView.findViewById(R.id.rise_rank_list_under_three_up_num_tv);
        }

        private final void jumpToDetailAct(int starId) {
            // Any view of the row can supply the context. The extras pass the star id under the
            // key starId, plus a click type and a source label.
            Context context = mTopThreeHitTV.getContext();
            Intent intent = new Intent(context, StarDetailActivity.class);
            intent.putExtra("starId", starId);
            intent.putExtra("click_type", "star_ranking");
            intent.putExtra("source", "明星排行榜");
            context.startActivity(intent);
        }

        private final void setTopThreeInfo(SvrStarRankInfo rankInfo) {
            // Visibility is set both ways on every bind because a recycled holder may last have
            // shown the other block.
            mTopThreeRL.setVisibility(View.VISIBLE);
            mUnderThreeRL.setVisibility(View.GONE);
            mTopThreeTV.setText(String.valueOf(rankInfo.getIndex()));
            mTopThreeNameTV.setText(rankInfo.getName());
            mTopThreeRiseNumTV.setText("本周上升了" + rankInfo.getIncrease());
            mTopThreePopularTV.setText("人气榜No." + rankInfo.getPopRankIndex());
            // circleCrop clips the avatar to a circle.
            Glide.with(this.itemView.getContext()).load(rankInfo.getThumb()).apply(new RequestOptions().circleCrop()).into(mHeadTopThreeIV);
        }

        private final void setTopThreeView(int frameIcon, int rankingColor) {
            // setViews calls this on every top-three bind, so a recycled holder never keeps the
            // previous tier's frame or text color.
            mHeadTopThreeFrame.setImageResource(frameIcon);
            mTopThreeTV.setTextColor(ColorUtils.getColor(itemView.getContext(), rankingColor));
            mTopThreeNameTV.setTextColor(ColorUtils.getColor(itemView.getContext(), rankingColor));
            mTopThreeRiseNumTV.setTextColor(ColorUtils.getColor(itemView.getContext(), rankingColor));
        }

        private final void setUnderThreeInfo(SvrStarRankInfo rankInfo) {
            mUnderThreeRL.setVisibility(View.VISIBLE);
            mTopThreeRL.setVisibility(View.GONE);
            mUnderThreeTV.setText(String.valueOf(rankInfo.getIndex()));
            mUnderThreeNameTV.setText(rankInfo.getName());
            // Puts the increase and the popularity rank on one line; for example, increase 5 and
            // pop rank 12 give "5名 No.12".
            mUnderThreePopularTV.setText(rankInfo.getIncrease() + "名" + " No." + rankInfo.getPopRankIndex());

            // CenterCrop runs first, then the border transform applies the two dimension resources
            // and the border color.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(),
                    new CornerBorderTransformation(ResUtil.getDimen(R.dimen.dlna_pieces_margin_small), ResUtil.getDimen(R.dimen.star_rank_head_border_width),
                            ColorUtils.getColor(itemView.getContext(), R.color.star_rank_head_border)));

            Glide.with(itemView.getContext()).load(rankInfo.getThumb()).apply(options).into(mHeadUnderThreeIV);
        }

        public final void setViews(int pos) {
            final SvrStarRankInfo rankInfo = mList.get(pos);
            // The layout follows the item's own index field, not the adapter position.
            int index = rankInfo.getIndex();
            if (index == 1 || index == 2 || index == 3) {
                setTopThreeInfo(rankInfo);
            } else {
                setUnderThreeInfo(rankInfo);
            }
            // Example: index 2 shows the top-three block with frame 2 and the second-place color.
            // Index 4 shows the under-three block and skips this chain, so the hidden top-three
            // views are left as they were.
            if (index == 1) {
                setTopThreeView(R.mipmap.star_rank_frame_1, R.color.star_rank_first);
            } else if (index == 2) {
                setTopThreeView(R.mipmap.star_rank_frame_2, R.color.star_rank_second);
            } else if (index == 3) {
                setTopThreeView(R.mipmap.star_rank_frame_3, R.color.star_rank_third);
            }
            // A new listener is attached on every bind and captures this bind's rankInfo, so a
            // recycled row opens the star it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    RankingViewHolder.this.jumpToDetailAct(rankInfo.getSid());
                    // The click is reported to Sensors Data after the activity is started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
