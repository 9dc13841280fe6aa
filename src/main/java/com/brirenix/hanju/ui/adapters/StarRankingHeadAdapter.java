/*
 * Renders the one header row of a star ranking screen inside a vlayout DelegateAdapter: a poster,
 * an optional date selector, a rule link and a horizontal strip of sub tabs. The owner pushes
 * state in through bindRid, setTabData, setDateTitleAndPoster, bindDialogCenter and setListener.
 * Those that change what is shown call notifyDataSetChanged, so the single view holder rebinds by
 * reading the adapter's fields directly. User choices flow back out through
 * OnReloadDataListener.onReloadData: picking a sub tab sends its rid with a null rrid, and picking
 * a date in the dialog sends the current rid with that date's rrid.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.model2.data.parse.SvrStarRankDate;
import com.brirenix.hanju.model2.data.parse.SvrStarRankSubTab;
import com.brirenix.hanju.ui.activity.StarDetailActivity;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.StarDateSelectDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StarRankingHeadAdapter extends DelegateAdapter.Adapter<StarRankingHeadAdapter.RankHeadViewHolder> {
    private DialogFragmentCenter mDialogCenter;
    /**
     * Star id opened when the poster is tapped; while it is null, a poster tap opens nothing.
     */
    private Integer mLastTopStarId;
    private StarRankingHeadAdapter.OnReloadDataListener mListener;
    private String mPoster;
    /**
     * Stays -1 until bindRid is called; a sub tab click also overwrites it, without a rebind.
     */
    private int mRid = -1;
    /**
     * A null or empty title hides the whole date row; the value is also handed to the date dialog
     * as "selectedTitle".
     */
    private String mSelectedDateTitle;
    private List<SvrStarRankSubTab> mTabList = new ArrayList<>();
    
    /**
     * Returns this for chaining and does not rebind; until a center is bound, tapping the date row
     * opens no dialog.
     */
    public final StarRankingHeadAdapter bindDialogCenter(DialogFragmentCenter dialogCenter) {
        this.mDialogCenter = dialogCenter;
        return this;
    }
    
    public final StarRankingHeadAdapter bindRid(int rid) {
        this.mRid = rid;
        notifyDataSetChanged();
        return this;
    }
    
    @Override
    public int getItemCount() {
        // The header is always exactly one row, matching the SingleLayoutHelper returned below.
        return 1;
    }
    
    @Override
    public void onBindViewHolder(RankHeadViewHolder holder, int position) {
        holder.setViews();
    }
    
    @Override
    public SingleLayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }
    
    @Override
    public RankHeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_ranking_head, parent, false);
        return new RankHeadViewHolder(view);
    }
    
    /**
     * All three values are read on the next bind; passing a null topStarId turns off poster
     * navigation.
     */
    public final void setDateTitleAndPoster(String dateTitle, String poster, Integer topStarId) {
        this.mSelectedDateTitle = dateTitle;
        this.mPoster = poster;
        this.mLastTopStarId = topStarId;
        notifyDataSetChanged();
    }
    
    public final void setListener(StarRankingHeadAdapter.OnReloadDataListener listener) {
        this.mListener = listener;
    }
    
    /**
     * A null list is ignored and the previous list kept; a non-null list is stored by reference,
     * not copied here.
     */
    public final void setTabData(List<SvrStarRankSubTab> tabList) {
        if (tabList != null) {
            this.mTabList = tabList;
            notifyDataSetChanged();
        }
    }
    
    public StarRankingHeadAdapter() {
        super();
    }
    
    public final class RankHeadViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout mDateSelectLL;
        private final RelativeLayout mDateSelectRL;
        private final TextView mDateTV;
        private final TextView mRuleTV;
        private final ImageView mStarPoster;
        private final StarSubRankTabAdapter mSubTabAdapter;
        private final RecyclerView mSubTabRV;
        
        /**
         * Runs from setViews on every bind, so the View click listeners set here replace those
         * from the previous bind rather than piling up.
         */
        private final void initListener() {
            mRuleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    ActionRouter actionRouter = ActionRouter.Companion.getInstance();
                    Context context = RankHeadViewHolder.this.mRuleTV.getContext();
                    actionRouter.showStarRankRule(context);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mDateSelectLL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    // Carries the current rid and selected title to the date dialog.
                    Bundle bundle = new Bundle();
                    bundle.putInt("rid", StarRankingHeadAdapter.this.mRid);
                    bundle.putString("selectedTitle", StarRankingHeadAdapter.this.mSelectedDateTitle);
                    DialogFragmentCenter dialogCenter = StarRankingHeadAdapter.this.mDialogCenter;
                    if (dialogCenter != null) {
                        dialogCenter.showDialog(StarDateSelectDialogFragment.class, new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onResult(BaseDialogFragment fragment) {
                                // A null fragment or a null result leaves date null, so nothing is
                                // reloaded in that case.
                                SvrStarRankDate date = null;
                                Object resultFromFrag;
                                if (fragment != null) {
                                    resultFromFrag = fragment.getResultFromFrag();
                                } else {
                                    resultFromFrag = null;
                                }
                                if (resultFromFrag != null) {
                                    date = (SvrStarRankDate) resultFromFrag;
                                }
                                if (date != null) {
                                    // Only the visible text changes here; the next bind redraws it
                                    // from mSelectedDateTitle, which the owner sets through
                                    // setDateTitleAndPoster.
                                    RankHeadViewHolder.this.mDateTV.setText(date.getTitle());
                                    OnReloadDataListener listener = StarRankingHeadAdapter.this.mListener;
                                    if (listener != null) {
                                        listener.onReloadData(StarRankingHeadAdapter.this.mRid, date.getRrid());
                                    }
                                }
                                // Runs after every result callback, whether or not a date came
                                // back.
                                if (fragment != null) {
                                    fragment.clearResult();
                                }
                            }

                            @Override
                            public void onDismiss(BaseDialogFragment fragment) {}
                        }, bundle);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mSubTabAdapter.setListener(new ItemClickListener<Integer>() {
                @Override
                public final void onItemClicked(Integer rid) {
                    // Stores the tapped rid so the next bind selects the matching tab; the reload
                    // passes a null rrid because no date is chosen with a tab switch.
                    StarRankingHeadAdapter.this.mRid = rid;
                    OnReloadDataListener listener = StarRankingHeadAdapter.this.mListener;
                    if (listener != null) {
                        listener.onReloadData(StarRankingHeadAdapter.this.mRid, null);
                    }
                }
            });
        }
        
        /**
         * Returns the position of the first tab whose rid equals mRid, or 0 when none match. For
         * example, with tab rids [5, 8, 9], an mRid of 8 gives 1, and the default mRid of -1 gives
         * 0 unless a tab has rid -1.
         */
        private final int queryIndexByRidForSubTab() {
            Iterator<SvrStarRankSubTab> iterator = StarRankingHeadAdapter.this.mTabList.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                if (iterator.next().getRid() == StarRankingHeadAdapter.this.mRid) {
                    return i;
                }
                i++;
            }
            return 0;
        }
        
        public final void setViews() {
            // An empty poster URL shows the default image. Otherwise Glide loads the URL with that
            // same image as a placeholder and caches the decoded resource on disk.
            if (TextUtils.isEmpty(StarRankingHeadAdapter.this.mPoster)) {
                mStarPoster.setImageResource(R.mipmap.star_rank_poster_default);
            } else {
                Glide.with(this.itemView.getContext()).load(StarRankingHeadAdapter.this.mPoster)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.mipmap.star_rank_poster_default))
                        .into(mStarPoster);
            }
            if (TextUtils.isEmpty(StarRankingHeadAdapter.this.mSelectedDateTitle)) {
                mDateSelectRL.setVisibility(View.GONE);
            } else {
                mDateTV.setText(StarRankingHeadAdapter.this.mSelectedDateTitle);
                mDateSelectRL.setVisibility(View.VISIBLE);
            }
            // The selected index is given to the sub tab adapter together with the data, and the
            // strip is then scrolled so the selected tab is in view.
            int selectedIndex = queryIndexByRidForSubTab();
            mSubTabAdapter.bindSelectPos(selectedIndex).setData(StarRankingHeadAdapter.this.mTabList);
            mSubTabRV.scrollToPosition(selectedIndex);
            initListener();
        }
        
        public RankHeadViewHolder(View itemView) {
            super(itemView);
            mStarPoster = itemView.findViewById(R.id.star_rank_head_poster_iv);
            mDateTV = itemView.findViewById(R.id.star_rank_head_date_tv);
            mDateSelectLL = itemView.findViewById(R.id.star_rank_head_date_select_ll);
            mDateSelectRL = itemView.findViewById(R.id.star_rank_head_date_select_rl);
            mRuleTV = itemView.findViewById(R.id.star_rank_head_rule_tv);
            mSubTabRV = itemView.findViewById(R.id.star_rank_head_sub_tab_rv);
            ImageSizer.setRatioSize(1.4150944F, 0, 1, mStarPoster, itemView.getContext());
            // horizontal list of sub tabs
            mSubTabRV.setLayoutManager(new LinearLayoutManager(itemView.getContext(), 0, false));
            mSubTabAdapter = new StarSubRankTabAdapter();
            // The sub tabs and the selected one (from mRid and mTabList) are set on every bind.
            mSubTabRV.setAdapter(mSubTabAdapter);
            mStarPoster.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    Context context = itemView.getContext();
                    Intent intent = new Intent(context, StarDetailActivity.class);
                    intent.putExtra("starId", StarRankingHeadAdapter.this.mLastTopStarId);
                    intent.putExtra("click_type", "star_ranking_poster");
                    intent.putExtra("source", "\u660e\u661f\u6392\u884c\u699c");
                    // The intent is always built, but it is started only when a top star id is
                    // known; the click is tracked either way.
                    if (StarRankingHeadAdapter.this.mLastTopStarId != null) {
                        context.startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
    
    /**
     * rid is always the adapter's mRid at the time of the call. rrid is null after a sub tab click
     * and comes from the chosen date after a dialog pick.
     */
    public static abstract interface OnReloadDataListener {
        
        public abstract void onReloadData(int rid, Integer rrid);
    }
}
