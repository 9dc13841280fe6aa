/*
 * Shows one star card with the star's round avatar, its popularity count, a hit button and an
 * underlined link to the star's gift bills. The owner feeds it through setData, setFanData and
 * setHitResult, and each call rebinds the card. On every bind, setViews fills the views, runs the
 * popularity count-up if a hit result is pending, and picks the hit button's look and task type
 * from the follow state and gift count. Clicks send that task type to the listener, or open
 * StarBillsActivity.
 */
package com.brirenix.hanju.ui.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.RankingHitFormatter;
import com.brirenix.hanju.model2.data.entity.a.FollowStore;
import com.brirenix.hanju.model2.data.parse.SvrStar;
import com.brirenix.hanju.model2.data.parse.SvrStarFan;
import com.brirenix.hanju.model2.data.parse.SvrStarHitResult;
import com.brirenix.hanju.base.ui.ThrottledClickListener;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.activity.StarBillsActivity;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class StarHitAdapter extends DelegateAdapter.Adapter<StarHitAdapter.DabangViewHolder> {

    /**
     * Star shown on the card; may be null, so the avatar, the follow check and the bills intent
     * each read it through a null check.
     */
    private SvrStar mSvrStar;
    /**
     * Fan record whose gift count picks the hit button state; setHitResult sets its gift to 0.
     */
    private SvrStarFan mSvrFan;
    private ItemClickListener<Integer> mListener;
    /**
     * Card is drawn only while this is 1; it starts as 1.
     */
    private int mDialogType = 1;
    // Task type handed to the listener when the hit button is clicked
    private int mBtnTaskType = 77777;
    /**
     * Pending hit result, used once: starPopularAnimation reads it and then clears it, so later
     * rebinds do not replay the count-up.
     */
    private SvrStarHitResult mHitResult;

    /**
     * Returns this so it can be chained; any value other than 1 makes getItemCount return 0 and
     * hides the card.
     */
    public final StarHitAdapter bindDialogType(int dialogType) {
        this.mDialogType = dialogType;
        return this;
    }

    @Override
    public int getItemCount() {
        if (mDialogType != 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(DabangViewHolder holder, int position) {
        holder.setViews();
    }

    @Override
    public SingleLayoutHelper onCreateLayoutHelper() {
        // A single-item layout helper fits the one card that getItemCount allows.
        return new SingleLayoutHelper();
    }

    @Override
    public DabangViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.dabang_star_it_layout, parent, false);
        return new DabangViewHolder(view2);
    }

    public final class DabangViewHolder extends RecyclerView.ViewHolder {
        private final TextView mGiftDetailTV;
        private final TextView mHitTV;
        private final RelativeLayout mStarHeadRL;
        private final ImageView mStarHeadIV;
        private final TextView mStarPopularTV;

        public DabangViewHolder(View itemView) {
            super(itemView);
            this.mStarHeadRL = itemView.findViewById(R.id.star_head_rl);
            this.mStarHeadIV = itemView.findViewById(R.id.star_head_iv);
            this.mStarPopularTV = itemView.findViewById(R.id.star_popular_tv);
            this.mHitTV = itemView.findViewById(R.id.star_hit_tv);
            this.mGiftDetailTV = itemView.findViewById(R.id.gift_detail_tv);
        }

        /**
         * Order matters: the popularity text must be set before starPopularAnimation, because the
         * animation reads that text back as its start value.
         */
        public final void setViews() {
            this.mGiftDetailTV.getPaint().setUnderlineText(true);
            View itemView = this.itemView;
            RequestManager requestManager = Glide.with(itemView.getContext());
            SvrStar star = StarHitAdapter.this.mSvrStar;
            // With no star the load gets a null model, and the circle crop is still applied to
            // whatever Glide shows.
            requestManager.load(star != null ? star.getThumb() : null).apply(new RequestOptions().circleCrop()).into(this.mStarHeadIV);
            TextView textView = this.mStarPopularTV;
            SvrStar svrStar = StarHitAdapter.this.mSvrStar;
            textView.setText(String.valueOf(svrStar != null ? Integer.valueOf(svrStar.getPop()) : null));
            starPopularAnimation();
            setHitTV();
            setListener();
        }

        // Counts the popularity text up by the gained popularity of the last hit
        private final void starPopularAnimation() {
            int gainPop;
            if (StarHitAdapter.this.mHitResult == null) {
                return;
            }
            SvrStarHitResult svrStarHitResult = StarHitAdapter.this.mHitResult;
            if (svrStarHitResult != null) {
                gainPop = svrStarHitResult.getGainPop();
            } else {
                gainPop = 0;
            }
            // The start value comes from the text just written; for example, text "1200" with
            // gainPop 50 animates 1200 to 1250 over 300 ms.
            int currentPop = Integer.parseInt(this.mStarPopularTV.getText().toString());
            ValueAnimator animator = ValueAnimator.ofInt(currentPop, gainPop + currentPop);
            animator.setDuration(300L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    DabangViewHolder.this.mStarPopularTV.setText(animation.getAnimatedValue().toString());
                }
            });
            animator.start();
            // Cleared after starting, so only the bind right after setHitResult animates.
            StarHitAdapter.this.mHitResult = null;
        }

        private final void setListener() {
            // Taps go through ThrottledClickListener with the key "star_task_hit" and a 1000 ms
            // window; the listener gets whatever mBtnTaskType the latest setHitTV stored.
            this.mHitTV.setOnClickListener(new ThrottledClickListener("star_task_hit", 1000L) {
                @Override
                public void onThrottledClick(View v) {
                    ItemClickListener<Integer> listener = StarHitAdapter.this.mListener;
                    if (listener != null) {
                        listener.onItemClicked(StarHitAdapter.this.mBtnTaskType);
                    }
                }
            });
            this.mGiftDetailTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    Context context = DabangViewHolder.this.mGiftDetailTV.getContext();
                    Intent intent = new Intent(context, StarBillsActivity.class);
                    SvrStar star = StarHitAdapter.this.mSvrStar;
                    // The extra is a boxed Integer sid, or null when no star is set.
                    intent.putExtra("star_id", star != null ? Integer.valueOf(star.getSid()) : null);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        /**
         * Picks one of three button states and stores the matching task type for the click
         * handler: not followed gives 77777, followed with a gift count of 0 gives 88888, and
         * followed with any other count gives 99999.
         */
        private final void setHitTV() {
            int gift;
            SvrStar svrStar;
            SvrStarFan starFan = StarHitAdapter.this.mSvrFan;
            if (starFan == null) {
                gift = 0;
            } else {
                gift = starFan.getGift();
            }
            FollowStore.StarFollowState followState = FollowStore.Companion;
            svrStar = StarHitAdapter.this.mSvrStar;
            // A missing star is checked as sid -1.
            if (!followState.isStarFollowed(svrStar != null ? svrStar.getSid() : -1)) {
                this.mHitTV.setBackgroundResource(R.drawable.star_hit_text_bg);
                this.mHitTV.setTextColor(ColorUtils.getColor(R.color.star_text_color));
                this.mHitTV.setText(ResUtil.getString(R.string.star_focus_and_hit));
                StarHitAdapter.this.mBtnTaskType = 77777;
            } else if (gift == 0) {
                this.mHitTV.setText(ResUtil.getString(R.string.daily_task_go_hit));
                this.mHitTV.setBackgroundResource(R.drawable.dmm_task_dialog_confirm_btn_bg);
                this.mHitTV.setTextColor(ColorUtils.getColor(R.color.white));
                StarHitAdapter.this.mBtnTaskType = 88888;
            } else {
                this.mHitTV.setBackgroundResource(R.drawable.star_hit_text_bg);
                this.mHitTV.setTextColor(ColorUtils.getColor(R.color.star_text_color));
                TextView textView = this.mHitTV;
                // RankingHitFormatter builds the label from the gift count and the text view.
                SpannableStringBuilder builder = RankingHitFormatter.formatter.formatHit(this.mHitTV, gift);
                textView.setText(builder);
                StarHitAdapter.this.mBtnTaskType = 99999;
            }
        }
    }

    /**
     * Replaces both star and fan, then rebinds the card.
     */
    public final void setData(SvrStar svrStar, SvrStarFan svrFan) {
        this.mSvrStar = svrStar;
        this.mSvrFan = svrFan;
        notifyDataSetChanged();
    }

    public final void setFanData(SvrStarFan svrFan) {
        this.mSvrFan = svrFan;
        notifyDataSetChanged();
    }

    /**
     * Setting the fan's gift to 0 moves a followed star's button into the 88888 state. The rebind
     * that notifyDataSetChanged triggers runs the count-up with this result.
     */
    public final void setHitResult(SvrStarHitResult hitResult) {
        this.mHitResult = hitResult;
        if (this.mSvrFan == null) {
            notifyDataSetChanged();
            return;
        }
        this.mSvrFan.setGift(0);
        notifyDataSetChanged();
    }

    /**
     * May stay null; a hit click then does nothing.
     */
    public final void setListener(ItemClickListener<Integer> listener) {
        this.mListener = listener;
    }
}
