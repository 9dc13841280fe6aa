/*
 * Supplies a one-row header for a vlayout DelegateAdapter list, showing a poster image, a week
 * date and a rule link. Callers pass data through setDateAndPoster, which stores three values in
 * adapter fields and asks for a rebind. onBindViewHolder then has the inner holder read those
 * shared fields. Tapping the poster opens StarDetailActivity for the stored top star id, and
 * tapping the rule text asks ActionRouter to show the rank rule. Both clicks are reported to
 * Sensors Data tracking.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class StarRiseRankHeadAdapter extends DelegateAdapter.Adapter<StarRiseRankHeadAdapter.RankHeadViewHolder> {
    /**
     * Star id sent with a poster click; while it is null, tapping the poster starts no activity.
     */
    private Integer mLastTopStarId;
    private String mPoster;
    private String mWeekDate;

    /**
     * Inner (non-static) class, so binding and clicks read the adapter's current fields rather
     * than copies.
     */
    public final class RankHeadViewHolder extends RecyclerView.ViewHolder {
        private final TextView mRuleTV;
        private final ImageView mStarPosterIV;
        private final TextView mWeekRankDateIV;

        public RankHeadViewHolder(View view) {
            super(view);
            this.mStarPosterIV = view.findViewById(R.id.rise_rank_star_poster);
            this.mWeekRankDateIV = view.findViewById(R.id.rise_rank_date);
            this.mRuleTV = view.findViewById(R.id.rise_rank_rule);
            // Sizes the poster view by a fixed ratio through ImageSizer once, when the holder is
            // created, not on each bind.
            ImageSizer.resizeByRatio(1.4150944f, 0, 1, this.mStarPosterIV, view.getContext());
            this.mStarPosterIV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    Context context = itemView.getContext();
                    Intent intent = new Intent(context, StarDetailActivity.class);
                    intent.putExtra("starId", StarRiseRankHeadAdapter.this.mLastTopStarId);
                    intent.putExtra("click_type", "star_ranking_poster");
                    intent.putExtra("source", "明星排行榜");
                    // The id is read at tap time, so a later setDateAndPoster changes the
                    // destination without replacing this listener.
                    Integer topStarId = StarRiseRankHeadAdapter.this.mLastTopStarId;
                    // With no top star id the click is still tracked, but nothing is opened.
                    if (topStarId == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        /**
         * Runs on every setViews call; each setOnClickListener replaces the previous listener, so
         * repeated binds leave just one.
         */
        private final void initListener() {
            this.mRuleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    ActionRouter router = ActionRouter.Companion.getInstance();
                    Context context = RankHeadViewHolder.this.mRuleTV.getContext();
                    router.showRankRule(context);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        public final void setViews() {
            // A null or empty poster URL shows the placeholder drawable directly instead of
            // starting a Glide load.
            if (!TextUtils.isEmpty(StarRiseRankHeadAdapter.this.mPoster)) {
                View view = this.itemView;
                // RESOURCE strategy keeps the decoded, transformed image in the disk cache rather
                // than the source data.
                Glide.with(view.getContext()).load(StarRiseRankHeadAdapter.this.mPoster).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.img_gaokengxiaoxuejue1)).into(this.mStarPosterIV);
            } else {
                this.mStarPosterIV.setImageResource(R.drawable.img_gaokengxiaoxuejue1);
            }
            String weekDate = StarRiseRankHeadAdapter.this.mWeekDate;
            // A null date leaves the text the view already shows, for example from a previous
            // bind.
            if (weekDate != null) {
                this.mWeekRankDateIV.setText(weekDate);
            }
            initListener();
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly one header row, even before any data has been set.
        return 1;
    }

    @Override // com.alibaba.android.vlayout.DelegateAdapter.Adapter
    public SingleLayoutHelper onCreateLayoutHelper() {
        // SingleLayoutHelper lays out this single item as its own block in the vlayout list.
        return new SingleLayoutHelper();
    }

    @Override
    public void onBindViewHolder(RankHeadViewHolder holder, int position) {
        holder.setViews();
    }

    @Override
    public RankHeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.view_star_rise_rank_head, parent, false);
        return new RankHeadViewHolder(itemView);
    }

    /**
     * Any of the three values may be null. notifyDataSetChanged rebinds the row, so setViews picks
     * up the new values.
     */
    public final void setDateAndPoster(String date, String poster, Integer topStarId) {
        this.mWeekDate = date;
        this.mPoster = poster;
        this.mLastTopStarId = topStarId;
        notifyDataSetChanged();
    }
}
