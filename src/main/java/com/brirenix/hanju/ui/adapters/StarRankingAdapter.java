/*
 * Renders a star popularity ranking as one vlayout section of a RecyclerView, with one row per
 * SvrStarRankInfo in a list that setData replaces. Each row's item view holds two layouts and only
 * one is visible at a time: a highlighted layout for ranks 1 to 3, with a frame, popularity icon
 * and text colour for each rank, and a plainer layout for every other rank. The holder reads its
 * item from the outer adapter's list by position and fills in the trend icon, name, formatted
 * popularity and avatar. It then sets a click listener that opens StarDetailActivity for that
 * star's id.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model2.data.parse.SvrStarRankInfo;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.brirenix.hanju.ui.widgets.CornerBorderTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public final class StarRankingAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<com.brirenix.hanju.ui.adapters.StarRankingAdapter.RankingViewHolder> {
    /**
     * Holds the rows. setData replaces this reference and does not copy the list, so later changes
     * to the passed list show up on the next bind.
     */
    private java.util.List<com.brirenix.hanju.model2.data.parse.SvrStarRankInfo> mList = new ArrayList<>();
    
    @java.lang.Override()
    public int getItemCount() {
        return mList.size();
    }
    
    @java.lang.Override()
    public void onBindViewHolder(com.brirenix.hanju.ui.adapters.StarRankingAdapter.RankingViewHolder holder, int position) {
        // All binding happens in the holder, which reads mList at this position itself.
        holder.setViews(position);
    }
    
    @java.lang.Override()
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // A linear helper stacks the rows one per line within the enclosing DelegateAdapter's
        // layout.
        return new LinearLayoutHelper();
    }
    
    @java.lang.Override()
    public com.brirenix.hanju.ui.adapters.StarRankingAdapter.RankingViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params from the XML root apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_ranking, parent, false);
        return new RankingViewHolder(view);
    }
    
    // A null list keeps the current data.
    public final void setData(java.util.List<com.brirenix.hanju.model2.data.parse.SvrStarRankInfo> list) {
        if (list != null) {
            // The whole list is swapped and every row is rebound, so an empty list clears the
            // section.
            this.mList = list;
            notifyDataSetChanged();
        }
    }
    
    public StarRankingAdapter() {
        super();
    }
    
    /**
     * Caches both the top-three views and the below-three views of one row; the binding methods
     * show one container and hide the other.
     */
    public final class RankingViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private final android.widget.RelativeLayout mTopThreeRL;
        private final android.widget.TextView mTopThreeTV;
        private final android.widget.ImageView mTopThreeIV;
        private final android.widget.ImageView mHeadTopThreeFrame;
        private final android.widget.ImageView mHeadTopThreeIV;
        private final android.widget.TextView mTopThreeNameTV;
        private final android.widget.ImageView mTopThreePopularIV;
        private final android.widget.TextView mTopThreePopularTV;
        private final android.widget.TextView mTopThreeHitTV;
        private final android.widget.RelativeLayout mUnderThreeRL;
        private final android.widget.TextView mUnderThreeTV;
        private final android.widget.ImageView mUnderThreeIV;
        private final android.widget.ImageView mHeadUnderThreeIV;
        private final android.widget.TextView mUnderThreeNameTV;
        private final android.widget.TextView mUnderThreePopularTV;
        private final android.widget.TextView mUnderThreeHitTV;
        
        public final void setViews(int pos) {
            // rankInfo is final so the click listener below captures the item of this bind.
            final SvrStarRankInfo rankInfo = StarRankingAdapter.this.mList.get(pos);
            int index = rankInfo.getIndex();
            setRankingIV(rankInfo);
            // The rank number from the item, not the adapter position, picks the layout: index 2
            // goes to the top-three layout, while index 7 or 0 goes to the below-three layout.
            if (index != 1 && index != 2 && index != 3) {
                setUnderThreeInfo(rankInfo);
            } else {
                setTopThreeInfo(rankInfo);
            }
            // Only ranks 1 to 3 get a frame, popularity icon and colour of their own; e.g. index 1
            // uses star_rank_frame_1, star_rank_popular_1 and star_rank_first. Other indexes leave
            // the top-three views untouched, since that layout is hidden.
            switch (index) {
                case 1:
                    setTopThreeView(R.mipmap.star_rank_frame_1, R.mipmap.star_rank_popular_1, R.color.star_rank_first);
                    break;
                case 2:
                    setTopThreeView(R.mipmap.star_rank_frame_2, R.mipmap.star_rank_popular_2, R.color.star_rank_second);
                    break;
                case 3:
                    setTopThreeView(R.mipmap.star_rank_frame_3, R.mipmap.star_rank_popular_3, R.color.star_rank_third);
                    break;
                default:
                    break;
            }
            // A new listener is set on each bind so a recycled row opens the star it now shows,
            // not a previous one; the click is then passed to the analytics tracking helper.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    RankingViewHolder.this.jumpToDetailAct(rankInfo.getSid());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        
        // Trend icon: -1 falling, 0 unchanged, 1 rising.
        private final void setRankingIV(com.brirenix.hanju.model2.data.parse.SvrStarRankInfo rankInfo) {
            // The trend icons of both layouts are set so whichever one is visible is correct; a
            // rise value outside -1 to 1 sets no image.
            switch (rankInfo.getRise()) {
                case -1:
                    mTopThreeIV.setImageResource(R.mipmap.ic_star_rank_down);
                    mUnderThreeIV.setImageResource(R.mipmap.ic_star_rank_down);
                    break;
                case 0:
                    mTopThreeIV.setImageResource(R.mipmap.ic_star_rank_equal);
                    mUnderThreeIV.setImageResource(R.mipmap.ic_star_rank_equal);
                    break;
                case 1:
                    mTopThreeIV.setImageResource(R.mipmap.ic_star_rank_up);
                    mUnderThreeIV.setImageResource(R.mipmap.ic_star_rank_up);
                    break;
                default:
                    break;
            }
        }
        
        private final void setTopThreeInfo(com.brirenix.hanju.model2.data.parse.SvrStarRankInfo rankInfo) {
            // Visibility is set both ways because holders are recycled between top ranks and lower
            // ranks.
            mTopThreeRL.setVisibility(View.VISIBLE);
            mUnderThreeRL.setVisibility(View.GONE);
            mTopThreeTV.setText(String.valueOf(rankInfo.getIndex()));
            mTopThreeNameTV.setText(rankInfo.getName());
            // NumberFormatter shortens the popularity number, which is then inserted into the
            // star_popular_format string.
            mTopThreePopularTV.setText(String.format(ResUtil.getStringValue(R.string.star_popular_format), NumberFormatter.format(rankInfo.getPop())));
            // Top-three avatars are cropped to a circle.
            Glide.with(itemView.getContext()).load(rankInfo.getThumb()).apply(new RequestOptions().circleCrop()).into(mHeadTopThreeIV);
        }
        
        private final void setUnderThreeInfo(com.brirenix.hanju.model2.data.parse.SvrStarRankInfo rankInfo) {
            mUnderThreeRL.setVisibility(View.VISIBLE);
            mTopThreeRL.setVisibility(View.GONE);
            mUnderThreeTV.setText(String.valueOf(rankInfo.getIndex()));
            mUnderThreeNameTV.setText(rankInfo.getName());
            mUnderThreePopularTV.setText(String.format(ResUtil.getStringValue(R.string.star_popular_format), NumberFormatter.format(rankInfo.getPop())));
            // Glide applies these in order, so the center crop fills the view first and the
            // corner-border transformation then works on the cropped image.
            Transformation[] transformations = new Transformation[2];
            transformations[0] = new CenterCrop();
            float cornerRadius = ResUtil.getDimension(R.dimen.dlna_pieces_margin_small);
            float borderWidth = ResUtil.getDimension(R.dimen.star_rank_head_border_width);
            int borderColor = ColorUtils.getColor(itemView.getContext(), R.color.star_rank_head_border);
            transformations[1] = new CornerBorderTransformation(cornerRadius, borderWidth, borderColor);
            RequestOptions options = new RequestOptions().transforms(transformations);
            Glide.with(itemView.getContext()).load(rankInfo.getThumb()).apply(options).into(mHeadUnderThreeIV);
        }
        
        /**
         * Applies the rank's colour to the rank number, name and popularity text of the top-three
         * layout.
         */
        private final void setTopThreeView(int frameIcon, int popularIcon, int rankingColor) {
            mHeadTopThreeFrame.setImageResource(frameIcon);
            mTopThreePopularIV.setImageResource(popularIcon);
            mTopThreeTV.setTextColor(ColorUtils.getColor(itemView.getContext(), rankingColor));
            mTopThreeNameTV.setTextColor(ColorUtils.getColor(itemView.getContext(), rankingColor));
            mTopThreePopularTV.setTextColor(ColorUtils.getColor(itemView.getContext(), rankingColor));
        }
        
        private final void jumpToDetailAct(int starId) {
            // Any view of the row can supply the context; this view is used only for that here.
            Context context = mTopThreeHitTV.getContext();
            Intent intent = new Intent(context, StarDetailActivity.class);
            // The star id is sent along with a fixed click type and a fixed source label that mark
            // the ranking list as the origin.
            intent.putExtra("starId", starId);
            intent.putExtra("click_type", "star_ranking");
            intent.putExtra("source", "\u660e\u661f\u6392\u884c\u699c");
            context.startActivity(intent);
        }
        
        public RankingViewHolder(android.view.View itemView) {
            super(itemView);
            // Top three layout
            mTopThreeRL = itemView.findViewById(R.id.star_ranking_top_three_rl);
            mTopThreeTV = itemView.findViewById(R.id.star_ranking_top_three_tv);
            mTopThreeIV = itemView.findViewById(R.id.star_ranking_top_three_trend_iv);
            mHeadTopThreeFrame = itemView.findViewById(R.id.star_ranking_head_top_three_frame);
            mHeadTopThreeIV = itemView.findViewById(R.id.star_ranking_head_top_three_iv);
            mTopThreeNameTV = itemView.findViewById(R.id.star_ranking_top_three_name_tv);
            mTopThreePopularIV = itemView.findViewById(R.id.star_ranking_top_three_popular_iv);
            mTopThreePopularTV = itemView.findViewById(R.id.star_ranking_top_three_popular_tv);
            mTopThreeHitTV = itemView.findViewById(R.id.star_ranking_top_three_hit_tv);
            // Layout for ranks below the top three
            mUnderThreeRL = itemView.findViewById(R.id.star_ranking_under_three_rl);
            mUnderThreeTV = itemView.findViewById(R.id.star_ranking_under_three_tv);
            mUnderThreeIV = itemView.findViewById(R.id.star_ranking_under_three_trend_iv);
            mHeadUnderThreeIV = itemView.findViewById(R.id.star_ranking_head_under_three_iv);
            mUnderThreeNameTV = itemView.findViewById(R.id.star_ranking_under_three_name_tv);
            mUnderThreePopularTV = itemView.findViewById(R.id.star_ranking_under_three_popular_tv);
            mUnderThreeHitTV = itemView.findViewById(R.id.star_ranking_under_three_hit_tv);
        }
    }
}
