package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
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

/**
 * Rows for one section of a vlayout DelegateAdapter. Each row holds both a top-three layout and a
 * lower-rank layout, and only one is shown.
 */
public final class StarRankingAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<com.brirenix.hanju.ui.adapters.StarRankingAdapter.RankingViewHolder> {
    private java.util.List<com.brirenix.hanju.model2.data.parse.SvrStarRankInfo> mList = new ArrayList<>();
    
    @java.lang.Override()
    public int getItemCount() {
        // The list starts empty, so this is 0 until setData gives a non-null list.
        return mList.size();
    }
    
    @java.lang.Override()
    public void onBindViewHolder(com.brirenix.hanju.ui.adapters.StarRankingAdapter.RankingViewHolder holder, int position) {
        holder.setViews(position);
    }
    
    @java.lang.Override()
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // All rows stack in one column within this section.
        return new LinearLayoutHelper();
    }
    
    @java.lang.Override()
    public com.brirenix.hanju.ui.adapters.StarRankingAdapter.RankingViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493273, parent, false);
        return new RankingViewHolder(view);
    }
    
    // A null list keeps the current data.
    public final void setData(java.util.List<com.brirenix.hanju.model2.data.parse.SvrStarRankInfo> list) {
        if (list != null) {
            // The caller's list object is kept as is, so later changes to it show up only after
            // another notify.
            this.mList = list;
            notifyDataSetChanged();
        }
    }
    
    public StarRankingAdapter() {
        super();
    }
    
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
        
        /**
         * Holders are recycled, so every bind must reset visibility, icons, colors and the click
         * listener.
         */
        public final void setViews(int pos) {
            final SvrStarRankInfo rankInfo = StarRankingAdapter.this.mList.get(pos);
            // The layout depends on the item's own rank number, not its position in the list. A
            // list that does not start at rank 1 still gets the lower-rank layout for those rows.
            int index = rankInfo.getIndex();
            // Both trend icons are set whichever layout is visible, so each layout stays
            // consistent.
            setRankingIV(rankInfo);
            if (index != 1 && index != 2 && index != 3) {
                setUnderThreeInfo(rankInfo);
            } else {
                setTopThreeInfo(rankInfo);
            }
            // Ranks 1 to 3 each get their own frame, popularity icon and text color. Other ranks
            // skip this because their layout is hidden.
            switch (index) {
                case 1:
                    setTopThreeView(2131558878, 2131558879, 2131100185);
                    break;
                case 2:
                    setTopThreeView(2131558881, 2131558882, 2131100187);
                    break;
                case 3:
                    setTopThreeView(2131558891, 2131558892, 2131100152);
                    break;
                default:
                    break;
            }
            // The listener is replaced on each bind and captures this row's item, so a recycled
            // row opens the star it now shows.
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
            // A rise value other than -1, 0 or 1 leaves both icons as they were from the holder's
            // previous bind.
            switch (rankInfo.getRise()) {
                case -1:
                    mTopThreeIV.setImageResource(2131558877);
                    mUnderThreeIV.setImageResource(2131558877);
                    break;
                case 0:
                    mTopThreeIV.setImageResource(2131558880);
                    mUnderThreeIV.setImageResource(2131558880);
                    break;
                case 1:
                    mTopThreeIV.setImageResource(2131558875);
                    mUnderThreeIV.setImageResource(2131558875);
                    break;
                default:
                    break;
            }
        }
        
        /**
         * Shows the top-three layout and hides the other. Frame and colors are set separately in
         * setTopThreeView.
         */
        private final void setTopThreeInfo(com.brirenix.hanju.model2.data.parse.SvrStarRankInfo rankInfo) {
            mTopThreeRL.setVisibility(View.VISIBLE);
            mUnderThreeRL.setVisibility(View.GONE);
            mTopThreeTV.setText(String.valueOf(rankInfo.getIndex()));
            mTopThreeNameTV.setText(rankInfo.getName());
            mTopThreePopularTV.setText(String.format(ResUtil.getStringValue(2131690332), NumberFormatter.format(rankInfo.getPop())));
            Glide.with(itemView.getContext()).load(rankInfo.getThumb()).apply(new RequestOptions().circleCrop()).into(mHeadTopThreeIV);
        }
        
        private final void setUnderThreeInfo(com.brirenix.hanju.model2.data.parse.SvrStarRankInfo rankInfo) {
            mUnderThreeRL.setVisibility(View.VISIBLE);
            mTopThreeRL.setVisibility(View.GONE);
            mUnderThreeTV.setText(String.valueOf(rankInfo.getIndex()));
            mUnderThreeNameTV.setText(rankInfo.getName());
            mUnderThreePopularTV.setText(String.format(ResUtil.getStringValue(2131690332), NumberFormatter.format(rankInfo.getPop())));
            // Two transformations are passed together for the lower-rank avatar. The corner
            // radius, border width and color are looked up on every bind.
            Transformation[] transformations = new Transformation[2];
            transformations[0] = new CenterCrop();
            float cornerRadius = ResUtil.getDimension(2131165438);
            float borderWidth = ResUtil.getDimension(2131165527);
            int borderColor = ColorUtils.getColor(itemView.getContext(), 2131099953);
            transformations[1] = new CornerBorderTransformation(cornerRadius, borderWidth, borderColor);
            RequestOptions options = new RequestOptions().transforms(transformations);
            Glide.with(itemView.getContext()).load(rankInfo.getThumb()).apply(options).into(mHeadUnderThreeIV);
        }
        
        private final void setTopThreeView(int frameIcon, int popularIcon, int rankingColor) {
            mHeadTopThreeFrame.setImageResource(frameIcon);
            mTopThreePopularIV.setImageResource(popularIcon);
            // The same rank color is applied to the rank number, name and popularity text.
            mTopThreeTV.setTextColor(ColorUtils.getColor(itemView.getContext(), rankingColor));
            mTopThreeNameTV.setTextColor(ColorUtils.getColor(itemView.getContext(), rankingColor));
            mTopThreePopularTV.setTextColor(ColorUtils.getColor(itemView.getContext(), rankingColor));
        }
        
        private final void jumpToDetailAct(int starId) {
            // Any view in the row supplies a usable context for starting the activity.
            Context context = mTopThreeHitTV.getContext();
            Intent intent = new Intent(context, StarDetailActivity.class);
            intent.putExtra("starId", starId);
            intent.putExtra("click_type", "star_ranking");
            intent.putExtra("source", "\u660e\u661f\u6392\u884c\u699c");
            context.startActivity(intent);
        }
        
        public RankingViewHolder(android.view.View itemView) {
            super(itemView);
            // Top three layout
            mTopThreeRL = itemView.findViewById(2131298297);
            mTopThreeTV = itemView.findViewById(2131298298);
            mTopThreeIV = itemView.findViewById(2131298292);
            mHeadTopThreeFrame = itemView.findViewById(2131298274);
            mHeadTopThreeIV = itemView.findViewById(2131298275);
            mTopThreeNameTV = itemView.findViewById(2131298294);
            mTopThreePopularIV = itemView.findViewById(2131298295);
            mTopThreePopularTV = itemView.findViewById(2131298296);
            mTopThreeHitTV = itemView.findViewById(2131298291);
            // Layout for ranks below the top three
            mUnderThreeRL = itemView.findViewById(2131298308);
            mUnderThreeTV = itemView.findViewById(2131298309);
            mUnderThreeIV = itemView.findViewById(2131298304);
            mHeadUnderThreeIV = itemView.findViewById(2131298276);
            mUnderThreeNameTV = itemView.findViewById(2131298306);
            mUnderThreePopularTV = itemView.findViewById(2131298307);
            mUnderThreeHitTV = itemView.findViewById(2131298303);
        }
    }
}
