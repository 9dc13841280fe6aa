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

import kotlin.Metadata;

import java.util.ArrayList;
import java.util.List;

@Metadata(d1 = "\0X\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0012\u0018\u00002\f\u0012\b\u0012\u00060\u0002R\u00020\u00000\u0001:\u0001.B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\u0014\u001a\u00020\bH\u0016J\u001c\u0010\u0015\u001a\u00020\u00162\n\u0010\u0017\u001a\u00060\u0002R\u00020\u00002\u0006\u0010\u0018\u001a\u00020\bH\u0016J\b\u0010\u0019\u001a\u00020\u001aH\u0016J\u001c\u0010\u001b\u001a\u00060\u0002R\u00020\u00002\u0006\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\bH\u0016J\u0010\u0010\u001f\u001a\u00020\u00002\b\u0010 \u001a\u0004\u0018\u00010\u0011J\u000e\u0010!\u001a\u00020\u00002\u0006\u0010\"\u001a\u00020\bJ\u0015\u0010#\u001a\u00020\u00002\b\u0010$\u001a\u0004\u0018\u00010\b\u00a2\u0006\u0002\u0010%J\u0016\u0010&\u001a\u00020\u00162\u000e\u0010'\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\u0005J\u0010\u0010(\u001a\u00020\u00162\b\u0010)\u001a\u0004\u0018\u00010\fJ\u0016\u0010*\u001a\u00020\u00162\u000e\u0010+\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u000f0\u000eJ\u0010\u0010,\u001a\u00020\u00002\b\u0010-\u001a\u0004\u0018\u00010\u0013R\u0014\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00060\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0012\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\tR\u0012\u0010\n\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\tR\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\r\u001a\f\u0012\u0006\u0012\u0004\u0018\u00010\u000f\u0018\u00010\u000eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0012\u001a\u0004\u0018\u00010\u0013X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006/", d2 = {"Lcom/brirenix/hanju/ui/adapters/RecommendSeriesBannerAdapter;", "Lcom/alibaba/android/vlayout/DelegateAdapter$Adapter;", "Lcom/brirenix/hanju/ui/adapters/RecommendSeriesBannerAdapter$SeriesBannerViewHolder;", "()V", "mAlbumList", "", "Lcom/brirenix/hanju/model2/data/parse/DramaAlbum;", "mBlockScene", "", "Ljava/lang/Integer;", "mBlocksPos", "mDisplayStatModule", "Lcom/brirenix/hanju/module/displayStat/TwinsDisplayStatModule;", "mItemClickCallback", "Lcom/brirenix/hanju/ui/adapters/callback/ItemClickListener2;", "", "mSvrAction", "Lcom/brirenix/hanju/model2/data/parse/SvrAction;", "mTitle", "", "getItemCount", "onBindViewHolder", "", "holder", "position", "onCreateLayoutHelper", "Lcom/alibaba/android/vlayout/LayoutHelper;", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;", "viewType", "setAction", "action", "setBlockPos", "pos", "setBlockScene", "scene", "(Ljava/lang/Integer;)Lcom/brirenix/hanju/ui/adapters/RecommendSeriesBannerAdapter;", "setData", "list", "setDisplayStatModule", "displayStatModule", "setItemClickCallback", "callback", "setTitle", "title", "SeriesBannerViewHolder", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
public final class RecommendSeriesBannerAdapter extends DelegateAdapter.Adapter<RecommendSeriesBannerAdapter.SeriesBannerViewHolder> {
    private final List<DramaAlbum> mAlbumList = new ArrayList<>();
    private Integer mBlockScene;
    private Integer mBlocksPos;
    private DisplayStatModule mDisplayStatModule;
    private ItemClickListener2<Object> mItemClickCallback;
    private SvrAction mSvrAction;
    private String mTitle;

    @Metadata(d1 = "\0@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\b\u0086\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u0012\u001a\u00020\u0013R\u0014\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\f\u001a\u00020\rX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0011X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0014", d2 = {"Lcom/brirenix/hanju/ui/adapters/RecommendSeriesBannerAdapter$SeriesBannerViewHolder;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "itemView", "Landroid/view/View;", "(Lcom/brirenix/hanju/ui/adapters/RecommendSeriesBannerAdapter;Landroid/view/View;)V", "adapter", "Lcom/brirenix/hanju/ui/adapters/SeriesBannerAdapter;", "Lcom/brirenix/hanju/model2/data/parse/DramaAlbum;", "banner", "Lcom/brirenix/hanju/mall/ui/view/banner/BannerViewPager;", "indexView", "Lcom/brirenix/hanju/mall/ui/view/CircleIndexView;", "mDisplayStateView", "Lcom/brirenix/hanju/ui/view/DisplayStatView2;", "seeMore", "Landroid/widget/LinearLayout;", "title", "Landroid/widget/TextView;", "setView", "", "app_hanjuBbcRelease"}, mv = {1, 1, 15})
    public final class SeriesBannerViewHolder extends RecyclerView.ViewHolder {
        private final SeriesBannerAdapter<DramaAlbum> adapter;
        private final BannerViewPager banner;
        private final CircleIndexView indexView;
        private final DisplayStatView2 mDisplayStateView;
        private final LinearLayout seeMore;
        private final TextView title;

        public SeriesBannerViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.hanju_module_title_tv);
            this.title = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.look_more_ll);
            this.seeMore = (LinearLayout) findViewById2;
            View findViewById3 = view.findViewById(R.id.display_stat_view2);
            this.mDisplayStateView = (DisplayStatView2) findViewById3;
            View findViewById4 = view.findViewById(R.id.series_banner);
            this.banner = (BannerViewPager) findViewById4;
            View findViewById5 = view.findViewById(R.id.index_view);
            this.indexView = (CircleIndexView) findViewById5;
            this.adapter = new SeriesBannerAdapter<>();
        }

        public final void setView() {
            Context context = this.banner.getContext();
            int dimension = (int) context.getResources().getDimension(R.dimen.recommend_series_banner_padding);
            BannerViewPager bannerView = this.banner;
            ImageSizer.resizeView(1.7908163F, dimension, 1, bannerView, bannerView.getContext());
            this.title.setText(RecommendSeriesBannerAdapter.this.mTitle);
            this.banner.setAdapter(this.adapter);
            this.adapter.setItemClickListener(RecommendSeriesBannerAdapter.this.mItemClickCallback);
            this.adapter.setUrls(RecommendSeriesBannerAdapter.this.mAlbumList);
            this.indexView.setUnSelectColor(Color.parseColor("#99DDDDDD"));
            this.indexView.setPageCount(RecommendSeriesBannerAdapter.this.mAlbumList.size());
            this.banner.setCurrentItem(RecommendSeriesBannerAdapter.this.mAlbumList.size() <= 1 ? 0 : 1);
            this.banner.startAutoPlay();
            this.banner.setBannerPageListener(new BannerViewPager.BannerPageListener() {
                @Override
                public void onPageSelected(int index) {
                    if (index >= RecommendSeriesBannerAdapter.this.mAlbumList.size()) {
                        return;
                    }
                    SeriesBannerViewHolder.this.indexView.setCurrentIndex(index);
                }
            });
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
        return 1;
    }

    @Override
    public void onBindViewHolder(SeriesBannerViewHolder holder, int position) {
        holder.setView();
    }

    @Override
    public SeriesBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_series_banner_layout, parent, false);
        return new SeriesBannerViewHolder(inflate);
    }

    public final RecommendSeriesBannerAdapter setAction(SvrAction svrAction) {
        this.mSvrAction = svrAction;
        return this;
    }

    public final RecommendSeriesBannerAdapter setBlockPos(int blockPos) {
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
        return new SingleLayoutHelper();
    }

    public final void setItemClickCallback(ItemClickListener2<Object> callback) {
        this.mItemClickCallback = callback;
    }

    public final void setDisplayStatModule(DisplayStatModule displayStatModule) {
        this.mDisplayStatModule = displayStatModule;
    }
}
