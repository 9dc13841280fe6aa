/*
 * Shows the banners as an auto-running horizontal pager with a dot indicator. setData fills
 * mBanners, and both the outer row adapter and the inner PageAdapter read that one list. The row
 * adapter reports at most one item, and binding that item calls setViews. setViews tells the pager
 * to reload its pages from PageAdapter, resizes the indicator and resets it, then starts auto-run.
 * Each page loads its picture with Glide and opens the banner's action on a throttled click.
 * getDuration gives each page's display time from its GIF info.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.base.ui.ThrottledClickListener;
import com.brirenix.hanju.common.ReferralNavigator;
import com.brirenix.hanju.model2.data.bean.SvrGifImage;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.brirenix.hanju.rvbanner.RVBannerAdapter;
import com.brirenix.hanju.rvbanner.RVBannerLayoutManager;
import com.brirenix.hanju.rvbanner.RVBannerPager;
import com.brirenix.hanju.rvbanner.RVBannerViewHolder;
import com.brirenix.hanju.ui.view.StaggeredGridCircleIndexView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页（明星tab、视频分类tab）顶部的轮播banner：一行，banner为空时不占位。点一张banner按它的
 * action打开对应页面。
 */
public class RecommendBannerAdapter extends DelegateAdapter.Adapter<RecommendBannerAdapter.BannerViewHolder> {

    /** positionType of the star tab's banner. */
    public static final int TYPE_STAR = 2;
    /** positionType of a video category tab's banner. */
    public static final int TYPE_HOT_CATEGORY = 3;

    /**
     * Read only when a banner is clicked, to choose the page source passed to the navigator.
     */
    private final int mPositionType;
    /**
     * Shared by the outer adapter and every PageAdapter; it is cleared and refilled in place, and
     * getData hands out this live list rather than a copy.
     */
    private final List<SvrRecommendBanner> mBanners = new ArrayList<>();

    public RecommendBannerAdapter(int positionType) {
        mPositionType = positionType;
    }

    /** The page source a banner click reports and hands to the opened page. */
    public String getRecommendHotVideoPageSource(int positionType) {
        return positionType == TYPE_STAR ? "明星首页_banner" : "推荐页_banner";
    }

    /**
     * The banners, with adBanners (if any) put in at adPosition (clamped to the list). A null
     * banner list empties the row.
     */
    public void setData(List<SvrRecommendBanner> banners, List<SvrRecommendBanner> adBanners, Integer adPosition) {
        mBanners.clear();
        if (banners != null) {
            mBanners.addAll(banners);
        }
        if (adBanners != null && !adBanners.isEmpty()) {
            // Examples with three banners: adPosition 5 is clamped to 3, so the ads go at the end;
            // -2 becomes 0, so they go in front; null also appends. The ads are inserted as one
            // run, in their own order.
            int pos = adPosition == null ? mBanners.size() : Math.max(0, Math.min(adPosition, mBanners.size()));
            mBanners.addAll(pos, adBanners);
        }
        // Rebinding the single row runs setViews, which reloads the pager pages and resizes the
        // indicator from the new list.
        notifyDataSetChanged();
    }

    public List<SvrRecommendBanner> getData() {
        return mBanners;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // The whole pager is one item; the number of pages comes from PageAdapter.getItemCount.
        return mBanners.isEmpty() ? 0 : 1;
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        holder.setViews();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private final RVBannerPager mPager;
        private final StaggeredGridCircleIndexView mIndexView;
        /**
         * Each holder has its own PageAdapter, but all of them read the outer mBanners list, so
         * setData changes what they show.
         */
        private final PageAdapter mPageAdapter = new PageAdapter();

        BannerViewHolder(View itemView) {
            super(itemView);
            mPager = itemView.findViewById(R.id.recommend_banner_pager);
            mIndexView = itemView.findViewById(R.id.recommend_banner_index);
            mPager.setLayoutManager(new RVBannerLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL));
            mPager.setBannerAdapter(mPageAdapter);
            // The indicator is updated both while a page scrolls and when one is selected, so the
            // dot follows a drag as well as the final page.
            mPager.addOnPageChangeListener(new RVBannerPager.PageChangeListener() {
                @Override
                public void onPageScrolled(int position) {
                    mIndexView.setCurrentIndex(position);
                }

                @Override
                public void onPageSelected(int position) {
                    mIndexView.setCurrentIndex(position);
                }
            });
        }

        /**
         * Order matters: the pager reloads its pages first, then the indicator gets the new count
         * and moves to the first dot, and only then does auto-run start.
         */
        void setViews() {
            mPager.notifyDataSetChanged();
            mIndexView.setPageCount(mBanners.size());
            mIndexView.setCurrentIndex(0);
            mPager.setAutoRun(true);
        }
    }

    private class PageAdapter extends RVBannerAdapter<RVBannerViewHolder> {

        @Override
        public int getItemCount() {
            return mBanners.size();
        }

        @NonNull
        @Override
        public RVBannerViewHolder onCreateView(@NonNull ViewGroup parent, int viewType) {
            return new RVBannerViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recommend_banner_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RVBannerViewHolder vh, int position) {
            final SvrRecommendBanner banner = mBanners.get(position);
            ImageView imageView = vh.getView(R.id.recommend_banner_iv);
            SvrGifImage image = banner.getMediaInfo() == null ? null : banner.getMediaInfo().getImage();
            // The media image's URL wins when present. With no mediaInfo, no image, or an image
            // whose URL is null, the banner's imgUrl is loaded instead.
            String url = image != null && image.getUrl() != null ? image.getUrl() : banner.getImgUrl();
            Glide.with(imageView.getContext()).load(url).into(imageView);
            // The event key and a 500 ms interval go to ThrottledClickListener, and
            // onThrottledClick holds the actual click handling.
            vh.itemView.setOnClickListener(new ThrottledClickListener("recommend_banner_click", 500L) {
                @Override
                public void onThrottledClick(View v) {
                    // TYPE_STAR gives the star page source; TYPE_HOT_CATEGORY and any other value
                    // give the recommend page source.
                    String source = getRecommendHotVideoPageSource(mPositionType);
                    ReferralNavigator.navigate(v.getContext(), banner.getAction(), banner.getData(),
                            source, "recommend_banner");
                    // A banner with no title is reported as "无", so the event always carries a
                    // value.
                    EventTracker.trackEvent(v.getContext(), "recommend_banner_click",
                            banner.getTitle() == null ? "无" : banner.getTitle());
                }
            });
        }

        @Override
        public long getDuration(int pos) {
            // Positions outside the list give 0, and so does a banner without a media image.
            if (pos < 0 || pos >= mBanners.size()) {
                return 0L;
            }
            SvrRecommendBanner banner = mBanners.get(pos);
            SvrGifImage image = banner.getMediaInfo() == null ? null : banner.getMediaInfo().getImage();
            // The image's duration is taken as seconds and turned into milliseconds as a long: a
            // duration of 3 gives 3000.
            return image == null ? 0L : image.getDuration() * 1000L;
        }
    }
}
