/*
 * Renders one block with a titled, auto-playing album carousel, a page indicator, an optional "see
 * more" link and exposure tracking, for a vlayout list. The owner configures it through chainable
 * setters and setData. Nothing is read until bind, when setView pulls each field from the outer
 * adapter into the holder's views. Only setData calls notifyDataSetChanged, so changes made
 * through the other setters show only after the next bind.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ActionNavigator;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.mall.ui.view.CircleIndexView;
import com.brirenix.hanju.mall.ui.view.banner.BannerViewPager;
import com.brirenix.hanju.model2.data.parse.DramaAlbum;
import com.brirenix.hanju.model2.data.parse.SvrAction;
import com.brirenix.hanju.module.displayStat.DisplayStatModule;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener2;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;


import java.util.ArrayList;
import java.util.List;

public final class RecommendSeriesBannerAdapter extends DelegateAdapter.Adapter<RecommendSeriesBannerAdapter.SeriesBannerViewHolder> {
    /**
     * Final list that setData refills in place. Its size sets the indicator's page count, the
     * first page shown and the bound for page callbacks.
     */
    private final List<DramaAlbum> mAlbumList = new ArrayList<>();
    private Integer mBlockScene;
    private Integer mBlocksPos;
    private DisplayStatModule mDisplayStatModule;
    private ItemClickListener2<Object> mItemClickCallback;
    private SvrAction mSvrAction;
    private String mTitle;

    public final class SeriesBannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder builds its carousel adapter once. setView attaches it to the banner again
         * and hands it the click callback and albums on every bind.
         */
        private final SeriesBannerAdapter<DramaAlbum> adapter;
        private final BannerViewPager banner;
        private final CircleIndexView indexView;
        private final DisplayStatView2 mDisplayStateView;
        private final LinearLayout seeMore;
        private final TextView title;

        public SeriesBannerViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.hanju_module_title_tv);
            this.seeMore = view.findViewById(R.id.look_more_ll);
            this.mDisplayStateView = view.findViewById(R.id.display_stat_view2);
            this.banner = view.findViewById(R.id.series_banner);
            this.indexView = view.findViewById(R.id.index_view);
            this.adapter = new SeriesBannerAdapter<>();
        }

        public final void setView() {
            Context context = this.banner.getContext();
            int dimension = (int) context.getResources().getDimension(R.dimen.recommend_series_banner_padding);
            BannerViewPager bannerView = this.banner;
            // Sizes the banner through ImageSizer from a fixed ratio and the padding dimension
            // read just above.
            ImageSizer.resizeView(1.7908163F, dimension, 1, bannerView, bannerView.getContext());
            this.title.setText(RecommendSeriesBannerAdapter.this.mTitle);
            this.banner.setAdapter(this.adapter);
            this.adapter.setItemClickListener(RecommendSeriesBannerAdapter.this.mItemClickCallback);
            this.adapter.setUrls(RecommendSeriesBannerAdapter.this.mAlbumList);
            this.indexView.setUnSelectColor(Color.parseColor("#99DDDDDD"));
            this.indexView.setPageCount(RecommendSeriesBannerAdapter.this.mAlbumList.size());
            // Starts on page 0 for zero or one album and on page 1 otherwise, e.g. 1 album gives 0
            // and 4 albums give 1.
            this.banner.setCurrentItem(RecommendSeriesBannerAdapter.this.mAlbumList.size() <= 1 ? 0 : 1);
            this.banner.startAutoPlay();
            this.banner.setBannerPageListener(new BannerViewPager.BannerPageListener() {
                @Override
                public void onPageSelected(int index) {
                    // Indexes at or past the album count leave the indicator where it is, e.g.
                    // with 3 albums index 3 is skipped.
                    if (index >= RecommendSeriesBannerAdapter.this.mAlbumList.size()) {
                        return;
                    }
                    SeriesBannerViewHolder.this.indexView.setCurrentIndex(index);
                }
            });
            // The link shows only when an action is set and its type is not 0. A null action or
            // type 0 hides it.
            if (RecommendSeriesBannerAdapter.this.mSvrAction != null) {
                SvrAction action = RecommendSeriesBannerAdapter.this.mSvrAction;
                if (action == null || action.getType() != 0) {
                    this.seeMore.setVisibility(View.VISIBLE);
                } else {
                    this.seeMore.setVisibility(View.GONE);
                }
            } else {
                this.seeMore.setVisibility(View.GONE);
            }
            // The click reads the action, block position and scene when it fires, not at bind. The
            // scene is turned into a source value for the navigator.
            this.seeMore.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    ActionNavigator navigator = ActionNavigator.INSTANCE;
                    Context context = SeriesBannerViewHolder.this.seeMore.getContext();
                    navigator.handleAction(context, RecommendSeriesBannerAdapter.this.mSvrAction, RecommendSeriesBannerAdapter.this.mBlocksPos, SourceHelper.Companion.sceneToSource(RecommendSeriesBannerAdapter.this.mBlockScene));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Exposure is reported through the display stat view with a 0.9 height rate. Both
            // callbacks forward to the module only when one is set; otherwise they do nothing.
            this.mDisplayStateView.setHeightRate(0.9f);
            this.mDisplayStateView.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    DisplayStatModule displayStatModule = RecommendSeriesBannerAdapter.this.mDisplayStatModule;
                    if (displayStatModule != null) {
                        displayStatModule.onVisible();
                    }
                }

                @Override
                public void onHidden() {
                    DisplayStatModule displayStatModule = RecommendSeriesBannerAdapter.this.mDisplayStatModule;
                    if (displayStatModule != null) {
                        displayStatModule.onInvisible();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The whole carousel is a single item, even when the album list is empty.
        return 1;
    }

    @Override
    public void onBindViewHolder(SeriesBannerViewHolder holder, int position) {
        holder.setView();
    }

    @Override
    public SeriesBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_series_banner_layout, parent, false);
        return new SeriesBannerViewHolder(view);
    }

    /**
     * Returns this so setters can be chained. The value is read only when the holder binds or the
     * see-more link is clicked.
     */
    public final RecommendSeriesBannerAdapter setAction(SvrAction svrAction) {
        this.mSvrAction = svrAction;
        return this;
    }

    public final RecommendSeriesBannerAdapter setBlockPos(int blockPos) {
        // Boxed, so the position stays null until this is called and is passed to the navigator as
        // is.
        this.mBlocksPos = Integer.valueOf(blockPos);
        return this;
    }

    public final RecommendSeriesBannerAdapter setBlockScene(Integer scene) {
        this.mBlockScene = scene;
        return this;
    }

    public final RecommendSeriesBannerAdapter setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * A null or empty list leaves the album list empty. The block is rebound either way, and with
     * no albums the indicator gets a page count of 0.
     */
    public final void setData(List<DramaAlbum> list) {
        this.mAlbumList.clear();
        boolean isEmpty = true;
        if (!(list == null || list.isEmpty())) {
            isEmpty = false;
        }
        if (!isEmpty) {
            this.mAlbumList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single-item layout, matching the one item getItemCount reports.
        return new SingleLayoutHelper();
    }

    /**
     * Handed to the carousel adapter at bind, so a callback set later takes effect only on the
     * next bind.
     */
    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        this.mItemClickCallback = callback;
    }

    /**
     * Exposure callbacks are dropped while this is unset.
     */
    public final void setDisplayStatModule(DisplayStatModule displayStatModule) {
        this.mDisplayStatModule = displayStatModule;
    }
}
