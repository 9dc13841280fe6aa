/*
 * Shows one floating ranking bar for a single star in a vlayout DelegateAdapter. setData stores
 * the star record and a gift count, then triggers a full rebind. The one view holder reads both
 * values straight from the adapter's fields on every bind. Rank, avatar, name, popularity, trend
 * icon and the hit label are filled from them. Taps on the hit label are throttled and pass the
 * stored gift count to the registered ItemClickListener.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.RankingHitFormatter;
import com.brirenix.hanju.model2.data.parse.SvrStarRankInfo;
import com.brirenix.hanju.base.ui.ThrottledClickListener;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Holder type is the inner BottomViewHolder, so each bind reads the adapter's current fields
 * rather than a per-position copy.
 */
public final class StarRankingFloatingAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter<com.brirenix.hanju.ui.adapters.StarRankingFloatingAdapter.BottomViewHolder> {
    private com.brirenix.hanju.model2.data.parse.SvrStarRankInfo mSvrStar;
    private int mGift = 0;
    private com.brirenix.hanju.ui.adapters.callback.ItemClickListener<java.lang.Integer> mListener;
    
    public StarRankingFloatingAdapter() {
        super();
    }
    
    @java.lang.Override()
    public int getItemCount() {
        // Nothing is laid out until setData receives a non-null record, and passing null later
        // hides the bar.
        return mSvrStar != null ? 1 : 0;
    }
    
    @java.lang.Override()
    public BottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_ranking_floating, parent, false);
        return new BottomViewHolder(view);
    }
    
    @java.lang.Override()
    public void onBindViewHolder(BottomViewHolder holder, int position) {
        // Position is ignored because the item count is at most one.
        holder.setViews();
    }
    
    @java.lang.Override()
    public StickyLayoutHelper onCreateLayoutHelper() {
        // The argument false makes vlayout stick the bar to the end of the viewport instead of the
        // start.
        return new StickyLayoutHelper(false);
    }
    
    /**
     * Replaces both values together and refreshes everything, since the single item depends on
     * both.
     */
    public final void setData(SvrStarRankInfo starInfo, int gift) {
        this.mSvrStar = starInfo;
        this.mGift = gift;
        notifyDataSetChanged();
    }
    
    /**
     * May be called before or after binding, because the click handler reads mListener only when a
     * click happens.
     */
    public final void setListener(ItemClickListener<Integer> listener) {
        this.mListener = listener;
    }
    
    public final class BottomViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private final android.widget.RelativeLayout mRankFloatRL;
        private final android.widget.TextView mRankingTV;
        private final android.widget.ImageView mRankingIV;
        private final android.widget.ImageView mRakingHeadIV;
        private final android.widget.TextView mStarNameTV;
        private final android.widget.TextView mPopularValueTV;
        private final android.widget.TextView mRankingHitTV;
        
        public BottomViewHolder(View itemView) {
            super(itemView);
            mRankFloatRL = itemView.findViewById(R.id.rank_float_rl);
            mRankingTV = itemView.findViewById(R.id.ranking_tv);
            mRankingIV = itemView.findViewById(R.id.ranking_trend_iv);
            mRakingHeadIV = itemView.findViewById(R.id.ranking_head_iv);
            mStarNameTV = itemView.findViewById(R.id.star_name_tv);
            mPopularValueTV = itemView.findViewById(R.id.popular_value_tv);
            mRankingHitTV = itemView.findViewById(R.id.ranking_hit_tv);
        }
        
        public final void setViews() {
            SvrStarRankInfo info = mSvrStar;
            // Each field below re-reads mSvrStar and guards it against null, so binding never
            // throws when the record is missing.
            mRankingTV.setText(String.valueOf(info != null ? Integer.valueOf(info.getIndex()) : null));
            RequestManager requestManager = Glide.with(itemView.getContext());
            SvrStarRankInfo thumbInfo = mSvrStar;
            requestManager.load(thumbInfo != null ? thumbInfo.getThumb() : null).apply(new RequestOptions().circleCrop()).into(mRakingHeadIV);
            SvrStarRankInfo nameInfo = mSvrStar;
            mStarNameTV.setText(nameInfo != null ? nameInfo.getName() : null);
            SvrStarRankInfo popInfo = mSvrStar;
            int pop = popInfo != null ? popInfo.getPop() : 0;
            String format = ResUtil.getStringValue(R.string.star_popular_format);
            // The popularity count is shortened by NumberFormatter and then substituted into the
            // star_popular_format string resource.
            mPopularValueTV.setText(String.format(format, NumberFormatter.formatNumber(pop)));
            // The hit label is built from the gift count alone, not from the star record.
            SpannableStringBuilder builder = RankingHitFormatter.INSTANCE.getRankingHitText(mRankingHitTV, mGift);
            mRankingHitTV.setText(builder);
            SvrStarRankInfo riseInfo = mSvrStar;
            Integer rise = riseInfo != null ? riseInfo.getRise() : null;
            // Rank trend icon: 1 = up, -1 = down, 0 = unchanged
            if (rise != null && rise.intValue() == 1) {
                mRankingIV.setImageResource(R.mipmap.ic_star_rank_up);
            } else if (rise != null && rise.intValue() == -1) {
                mRankingIV.setImageResource(R.mipmap.ic_star_rank_down);
            } else if (rise != null && rise.intValue() == 0) {
                mRankingIV.setImageResource(R.mipmap.ic_star_rank_equal);
            }
            // The shared TrackClickListener only records the tap, so it stops clicks on the bar
            // from reaching views underneath.
            mRankFloatRL.setOnClickListener(TrackClickListener.INSTANCE);
            // A new throttled listener is attached on each bind; repeat taps inside the 1000 ms
            // window under the "star_rank_hit" key are dropped.
            mRankingHitTV.setOnClickListener(new ThrottledClickListener("star_rank_hit", 1000L) {
                @Override
                public void onThrottledClick(View view) {
                    ItemClickListener<Integer> listener = mListener;
                    if (listener != null) {
                        // mGift is read when the click happens, so a later setData changes the
                        // value that is passed on.
                        listener.onItemClicked(mGift);
                    }
                }
            });
        }
    }
}
