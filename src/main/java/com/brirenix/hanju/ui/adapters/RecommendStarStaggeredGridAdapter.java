/*
 * Extends the two-column staggered grid of hot videos with an optional leading banner cell.
 * setStarHotBannerData builds a combined page list of plain banners plus an optional star-rank
 * page. Whenever that list is non-empty, item 0 becomes a banner pager and every grid position
 * shifts down by one before it reaches the base adapter. The page the user last selected is kept
 * in mCurrentItem on the outer adapter, so a rebind restores it, while new data resets it to the
 * first page.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.AppSettings;
import com.brirenix.hanju.common.BannerHelper;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.BannerAndStarRank;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.brirenix.hanju.model2.data.parse.SvrTopStar;
import com.brirenix.hanju.rvbanner.RVBannerLayoutManager;
import com.brirenix.hanju.rvbanner.RVBannerPager;
import com.brirenix.hanju.ui.view.StaggeredGridCircleIndexView;
import com.ralmeza.common.base.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

public final class RecommendStarStaggeredGridAdapter extends BaseStaggeredGridAdapter<HotVideoItem> {

    /**
     * Pages of the banner cell, each holding either a banner or a star-rank list, never both as
     * built here.
     */
    private ArrayList<BannerAndStarRank> mBannerList;
    private int mCurrentItem;

    public RecommendStarStaggeredGridAdapter() {
        super(2);
        mBannerList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // The banner cell adds one item only when there is at least one page; for example, 3 pages
        // and 10 videos give 11.
        return Math.min(1, mBannerList.size()) + super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !mBannerList.isEmpty()) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).setViews();
        } else {
            // Subtracts the banner slot so the base adapter sees its own indices; with a banner,
            // adapter position 1 becomes video 0.
            super.onBindViewHolder(holder, position - Math.min(1, mBannerList.size()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staggered_grid_banner, parent, false);
            return new BannerViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public final void setStarHotBannerData(List<? extends SvrRecommendBanner> list, List<SvrTopStar> starRanks,
            int rankInsertPos) {
        // New data always restarts at the first page.
        mCurrentItem = 0;
        mBannerList.clear();
        if (!(list == null || list.isEmpty())) {
            for (SvrRecommendBanner svrRecommendBanner : list) {
                mBannerList.add(new BannerAndStarRank(svrRecommendBanner, null));
            }
        }
        // A rank page is only added when at least 3 stars are supplied.
        if (!(starRanks == null || starRanks.size() < 3)) {
            // Clamps the 1-based rankInsertPos to a list index. With 2 banners, pos 1 puts the
            // ranks first, pos 5 gives min(4, 2) = 2 and appends them, and pos 0 or below also
            // maps to 0.
            int b = Math.min(Math.max(rankInsertPos + -1, 0), mBannerList.size());
            mBannerList.add(b, new BannerAndStarRank(null, starRanks));
        }
        notifyDataSetChanged();
    }

    public final class BannerViewHolder extends RecyclerView.ViewHolder {

        private StarVideoBannerAdapter mBannerAdapter;
        private RVBannerPager mBannerPager;
        private StaggeredGridCircleIndexView mCircleIndexView;
        private ImageView mShadowIV;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.mBannerPager = itemView.findViewById(R.id.hot_video_staggered_grid_banner);
            this.mShadowIV = itemView.findViewById(R.id.shadow_iv);
            this.mCircleIndexView = itemView.findViewById(R.id.circle_index_view);
            this.mBannerAdapter = new StarVideoBannerAdapter(this.mBannerPager);
            RVBannerPager bannerPager = this.mBannerPager;
            Context context = this.mBannerPager.getContext();
            bannerPager.setLayoutManager(new RVBannerLayoutManager(context, 0));
            this.mBannerPager.setBannerAdapter(this.mBannerAdapter);
            this.mBannerPager.addOnPageChangeListener(new RVBannerPager.PageChangeListener() {
                @Override
                public void onPageScrolled(int position) {
                    mCircleIndexView.setCurrentIndex(position);
                }

                @Override
                public void onPageSelected(int position) {
                    // Stored on the outer adapter so setViews can restore this page after the
                    // holder is rebound.
                    mCurrentItem = position;
                    mBannerAdapter.startRunGif(position);
                    mCircleIndexView.setCurrentIndex(position);
                    // The bounds check guards against a page index beyond the current list.
                    if (position < mBannerList.size()) {
                        SvrRecommendBanner banner = mBannerList.get(position).getBanner();
                        if (banner != null) {
                            String title = banner.getTitle();
                            // A null title is reported with a fixed fallback label instead.
                            EventTracker.trackEvent(itemView.getContext(), "star_home_window_banner_show",
                                    title == null ? "\u65e0" : title);
                        }
                        if (mBannerList.get(position).getStarRanks() != null) {
                            EventTracker.trackEvent(itemView.getContext(), "star_home_star_rank_show");
                        }
                    }
                }
            });
        }

        public final void setViews() {
            // Data is set before setCurrentItem, and the index view gets the page count before its
            // current index, so the restored page falls within the new range.
            BannerHelper.INSTANCE.setupPager(this.mBannerPager);
            this.mBannerAdapter.setData(mBannerList);
            this.mBannerPager.setCurrentItem(mCurrentItem);
            this.mCircleIndexView.setPageCount(mBannerList.size());
            this.mCircleIndexView.setCurrentIndex(mCurrentItem);
            this.mBannerPager.setAutoRun(true);
            // Shadow visibility follows the app-wide setting on each bind.
            if (AppSettings.Companion.isShadowHidden()) {
                this.mShadowIV.setVisibility(View.GONE);
            } else {
                this.mShadowIV.setVisibility(View.VISIBLE);
            }
        }
    }
}
