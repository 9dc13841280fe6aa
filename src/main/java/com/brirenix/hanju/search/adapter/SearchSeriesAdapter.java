package com.brirenix.hanju.search.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ReferralNavigator;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao;
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao;
import com.brirenix.hanju.model2.data.parse.SvrSearchSeriesView;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.search.listener.OnSearchResultClickListener;
import com.brirenix.hanju.analytics.event.EventBuilder;
import com.brirenix.hanju.ui.view.DisplayStatView;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

@Metadata(d1 = {"\u0000\\\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010!\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0007\n\u0002\u0010 \n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u000b\u0018\u00002\f\u0012\b\u0012\u00060\u0002R\u00020\u00000\u00012\b\u0012\u0004\u0012\u00020\u00040\u0003:\u00013B\r\u0012\u0006\u0010\u0005\u001a\u00020\u0006¢\u0006\u0002\u0010\u0007J \u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00062\u0006\u0010\u0018\u001a\u00020\n2\u0006\u0010\u0019\u001a\u00020\nH\u0002J\u0016\u0010\u001a\u001a\u00020\u00162\f\u0010\u001b\u001a\b\u0012\u0004\u0012\u00020\u00040\rH\u0016J\b\u0010\u001c\u001a\u00020\u0006H\u0016J&\u0010\u001d\u001a\n\u0012\u0004\u0012\u00020\n\u0018\u00010\u001e2\u0006\u0010\u001f\u001a\u00020\u00062\u0006\u0010 \u001a\u00020\u00062\u0006\u0010!\u001a\u00020\u0006J\u001c\u0010\"\u001a\u00020\u00162\n\u0010#\u001a\u00060\u0002R\u00020\u00002\u0006\u0010$\u001a\u00020\u0006H\u0016J\b\u0010%\u001a\u00020&H\u0016J\u001c\u0010'\u001a\u00060\u0002R\u00020\u00002\u0006\u0010(\u001a\u00020)2\u0006\u0010*\u001a\u00020\u0006H\u0016J\u0016\u0010+\u001a\u00020\u00162\u000e\u0010,\u001a\n\u0012\u0004\u0012\u00020\u0004\u0018\u00010\rJ\u0016\u0010-\u001a\u00020\u00162\f\u0010\u001b\u001a\b\u0012\u0004\u0012\u00020\u00040\rH\u0016J\u0010\u0010.\u001a\u00020\u00162\b\u0010/\u001a\u0004\u0018\u00010\u0010J\u0016\u00100\u001a\u00020\u00162\u0006\u00101\u001a\u00020\n2\u0006\u00102\u001a\u00020\nR\u001e\u0010\b\u001a\u0012\u0012\u0004\u0012\u00020\n0\tj\b\u0012\u0004\u0012\u00020\n`\u000bX\u0082\u000e¢\u0006\u0002\n\u0000R\u0014\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u00040\rX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u000e\u001a\u00020\nX\u0082\u000e¢\u0006\u0002\n\u0000R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\u0011\u001a\u00020\nX\u0082\u000e¢\u0006\u0002\n\u0000R\u0014\u0010\u0012\u001a\u00020\u0006X\u0082\u000e¢\u0006\b\n\u0000\u0012\u0004\b\u0013\u0010\u0014¨\u00064"}, d2 = {"Lcom/brirenix/hanju/search/adapter/SearchSeriesAdapter;", "Lcom/alibaba/android/vlayout/DelegateAdapter$Adapter;", "Lcom/brirenix/hanju/search/adapter/SearchSeriesAdapter$SeriesViewHolder;", "Lcom/brirenix/hanju/model2/tools/page/IPagePresenter;", "Lcom/brirenix/hanju/model2/data/parse/SvrSearchSeriesView;", "type", "", "(I)V", "mDisplaySeriesList", "Ljava/util/ArrayList;", "", "Lkotlin/collections/ArrayList;", "mList", "", "mSearchWord", "mSeriesViewClickListener", "Lcom/brirenix/hanju/search/listener/OnSearchResultClickListener;", "mSource", "mType", "mType$annotations", "()V", "SSDClickSearchResult", "", "index", "tab", "optionArea", "appendPageItems", "items", "getItemCount", "getVisibleSeriesList", "", "seriesStartPos", "firstVisiblePos", "lastVisiblePos", "onBindViewHolder", "holder", "position", "onCreateLayoutHelper", "Lcom/alibaba/android/vlayout/LayoutHelper;", "onCreateViewHolder", "parent", "Landroid/view/ViewGroup;", "viewType", "setData", "list", "setPageItems", "setSeriesViewClickListener", "listener", "setSourceAndSearchWord", "source", "searchWord", "SeriesViewHolder", "app_hanjuBbcRelease"}, k = 1, mv = {1, 1, 15})
public final class SearchSeriesAdapter extends DelegateAdapter.Adapter<SearchSeriesAdapter.SeriesViewHolder> implements IPagePresenter<SvrSearchSeriesView> {
    private List<SvrSearchSeriesView> mList = new ArrayList<>();
    private OnSearchResultClickListener mSeriesViewClickListener;
    private String mSource;
    private String mSearchWord;
    private int mType;

    private ArrayList<String> mDisplaySeriesList = new ArrayList<>();

    public SearchSeriesAdapter(int type) {
        super();
        this.mType = type;
        this.mSource = "";
        this.mSearchWord = "";
    }

    private static /* synthetic */ void mType$annotations() {
    }

    public final void setData(List<SvrSearchSeriesView> list) {
        this.mDisplaySeriesList.clear();
        boolean isEmpty = true;
        if (list != null && !list.isEmpty()) {
            isEmpty = false;
        }
        if (isEmpty) {
            this.mList.clear();
        } else {
            mList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.searsh_series_list_layout, parent, false);

        Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(pare…es_layout, parent, false)");
        return new SeriesViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        if (this.mType == 0) {
            return RangesKt.coerceAtMost(3, this.mList.size());
        } else {
            return this.mList.size();
        }
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.setViews(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        MarginLayoutHelper helper = new LinearLayoutHelper();
        int top = (int) ResUtil.getDimension(R.dimen.dp_12);
        int bottom = (int) ResUtil.getDimension(R.dimen.dp_8);
        int padding = (int) ResUtil.getDimension(R.dimen.dp_16);
        helper.setMargin(padding, top, padding, -bottom);
        return helper;
    }

    @Override
    public void setPageItems(List<SvrSearchSeriesView> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        mDisplaySeriesList.clear();
        mList = items;
        notifyDataSetChanged();
    }

    @Override
    public void appendPageItems(List<SvrSearchSeriesView> items) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public final void setSourceAndSearchWord(String source, String searchWord) {
        Intrinsics.checkParameterIsNotNull(source, "source");
        Intrinsics.checkParameterIsNotNull(searchWord, "searchWord");
        this.mSource = source;
        this.mSearchWord = searchWord;
    }

    public final void setSeriesViewClickListener(OnSearchResultClickListener listener) {
        this.mSeriesViewClickListener = listener;
    }

    private final void SSDClickSearchResult(int index, String tab, String optionArea) {
        EventBuilder event = EventBuilder.create("search_result_click");
        event.put("source", this.mSource);
        event.put("keyword", this.mSearchWord);
        event.put("index", "剧集" + index);
        event.put("tab", tab);
        event.put("action_area", optionArea);
        event.commit();
    }

    // Names of the series shown between the visible positions, which are offset by seriesStartPos.
    public final List<String> getVisibleSeriesList(int seriesStartPos, int firstVisiblePos, int lastVisiblePos) {
        if (seriesStartPos == -1 || firstVisiblePos == -1 || lastVisiblePos == -1) {
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        if (firstVisiblePos <= lastVisiblePos) {
            while (true) {
                if (firstVisiblePos >= seriesStartPos && firstVisiblePos < getItemCount() + seriesStartPos) {
                    String it = this.mList.get(firstVisiblePos - seriesStartPos).getName();
                    if (it == null) {
                        it = "";
                    }
                    names.add(it);
                }
                if (firstVisiblePos == lastVisiblePos) {
                    break;
                }
                firstVisiblePos++;
            }
        }
        return names;
    }

    @Metadata(d1 = {"\u0000N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000b\n\u0002\b\u0003\b\u0086\u0004\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003¢\u0006\u0002\u0010\u0004J\u0010\u0010\u001c\u001a\u00020\u001d2\u0006\u0010\u001e\u001a\u00020\u001fH\u0002J\u0010\u0010 \u001a\u00020\u001d2\u0006\u0010!\u001a\u00020\bH\u0007R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e¢\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\r\u001a\u00020\nX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0010\u001a\u00020\fX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0011\u001a\u00020\fX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0012\u001a\u00020\nX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0013\u001a\u00020\fX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0014\u001a\u00020\fX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0015\u001a\u00020\u000fX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0016\u001a\u00020\u000fX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0017\u001a\u00020\nX\u0082\u0004¢\u0006\u0002\n\u0000R\u000e\u0010\u0018\u001a\u00020\u0019X\u0082\u0004¢\u0006\u0002\n\u0000R\u0010\u0010\u001a\u001a\u0004\u0018\u00010\u001bX\u0082\u000e¢\u0006\u0002\n\u0000¨\u0006\""}, d2 = {"Lcom/brirenix/hanju/search/adapter/SearchSeriesAdapter$SeriesViewHolder;", "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "itemView", "Landroid/view/View;", "(Lcom/brirenix/hanju/search/adapter/SearchSeriesAdapter;Landroid/view/View;)V", "mDisplayStatView", "Lcom/brirenix/hanju/ui/view/DisplayStatView;", "mPos", "", "mPreviewIV", "Landroid/widget/ImageView;", "mSeriesActorTV", "Landroid/widget/TextView;", "mSeriesCollectIV", "mSeriesCollectLL", "Landroid/widget/LinearLayout;", "mSeriesCollectTV", "mSeriesGradeTV", "mSeriesIV", "mSeriesInfoTV", "mSeriesNameTV", "mSeriesNativePlayGroup", "mSeriesPlayLL", "mSeriesSourceIV", "mSeriesSourcePlayGroup", "Landroid/widget/RelativeLayout;", "mSeriesView", "Lcom/brirenix/hanju/model2/data/parse/SvrSearchSeriesView;", "setCollectState", "", "isCollect", "", "setViews", "pos", "app_hanjuBbcRelease"}, k = 1, mv = {1, 1, 15})
    public final class SeriesViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mSeriesIV;
        private final ImageView mPreviewIV;
        private final TextView mSeriesNameTV;
        private final TextView mSeriesGradeTV;
        private final TextView mSeriesInfoTV;
        private final TextView mSeriesActorTV;
        private final LinearLayout mSeriesPlayLL;
        private final LinearLayout mSeriesCollectLL;
        private final ImageView mSeriesCollectIV;
        private final TextView mSeriesCollectTV;
        private final ImageView mSeriesSourceIV;
        private final LinearLayout mSeriesNativePlayGroup;
        private final RelativeLayout mSeriesSourcePlayGroup;
        private final DisplayStatView mDisplayStatView;
        private int mPos;
        private SvrSearchSeriesView mSeriesView;

        public SeriesViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.search_series_iv);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.search_series_iv)");
            this.mSeriesIV = (ImageView) findViewById;

            View findViewById2 = itemView.findViewById(R.id.search_preview_iv);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.search_preview_iv)");
            this.mPreviewIV = (ImageView) findViewById2;

            View findViewById3 = itemView.findViewById(R.id.search_series_name_tv);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "itemView.findViewById(R.id.search_series_name_tv)");
            this.mSeriesNameTV = (TextView) findViewById3;

            View findViewById4 = itemView.findViewById(R.id.search_series_grade_tv);
            Intrinsics.checkExpressionValueIsNotNull(findViewById4, "itemView.findViewById(R.id.search_series_grade_tv)");
            this.mSeriesGradeTV = (TextView) findViewById4;

            View findViewById5 = itemView.findViewById(R.id.search_series_info_tv);
            Intrinsics.checkExpressionValueIsNotNull(findViewById5, "itemView.findViewById(R.id.search_series_info_tv)");
            this.mSeriesInfoTV = (TextView) findViewById5;

            View findViewById6 = itemView.findViewById(R.id.search_series_actor_tv);
            Intrinsics.checkExpressionValueIsNotNull(findViewById6, "itemView.findViewById(R.id.search_series_actor_tv)");
            this.mSeriesActorTV = (TextView) findViewById6;

            View findViewById7 = itemView.findViewById(R.id.search_series_play_ll);
            Intrinsics.checkExpressionValueIsNotNull(findViewById7, "itemView.findViewById(R.id.search_series_play_ll)");
            this.mSeriesPlayLL = (LinearLayout) findViewById7;

            View findViewById8 = itemView.findViewById(R.id.search_series_collect_ll);
            Intrinsics.checkExpressionValueIsNotNull(findViewById8, "itemView.findViewById(R.…search_series_collect_ll)");
            this.mSeriesCollectLL = (LinearLayout) findViewById8;

            View findViewById9 = itemView.findViewById(R.id.search_series_collect_iv);
            Intrinsics.checkExpressionValueIsNotNull(findViewById9, "itemView.findViewById(R.…search_series_collect_iv)");
            this.mSeriesCollectIV = (ImageView) findViewById9;

            View findViewById10 = itemView.findViewById(R.id.search_series_collect_tv);
            Intrinsics.checkExpressionValueIsNotNull(findViewById10, "itemView.findViewById(R.…search_series_collect_tv)");
            this.mSeriesCollectTV = (TextView) findViewById10;

            View findViewById11 = itemView.findViewById(R.id.search_series_source_iv);
            Intrinsics.checkExpressionValueIsNotNull(findViewById11, "itemView.findViewById(R.….search_series_source_iv)");
            this.mSeriesSourceIV = (ImageView) findViewById11;

            View findViewById12 = itemView.findViewById(R.id.search_series_native_play_ll);
            Intrinsics.checkExpressionValueIsNotNull(findViewById12, "itemView.findViewById(R.…ch_series_native_play_ll)");
            this.mSeriesNativePlayGroup = (LinearLayout) findViewById12;

            View findViewById13 = itemView.findViewById(R.id.search_series_source_play_ll);
            Intrinsics.checkExpressionValueIsNotNull(findViewById13, "itemView.findViewById(R.…ch_series_source_play_ll)");
            this.mSeriesSourcePlayGroup = (RelativeLayout) findViewById13;

            View findViewById14 = itemView.findViewById(R.id.search_series_display_stat_view);
            Intrinsics.checkExpressionValueIsNotNull(findViewById14, "itemView.findViewById(R.…series_display_stat_view)");
            this.mDisplayStatView = (DisplayStatView) findViewById14;
            this.mPos = -1;

            this.mSeriesCollectLL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View v) {
                    if (!ClickThrottle.getInstance().canClick("search_series_click_collect", 1000L)) {

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;

                    }
                    if (SearchSeriesAdapter.this.mType == 2) {
                        SearchSeriesAdapter.this.SSDClickSearchResult(SeriesViewHolder.this.mPos + 1, "影视", "追剧");
                    } else {
                        SearchSeriesAdapter.this.SSDClickSearchResult(SeriesViewHolder.this.mPos + 1, "综合", "追剧");
                    }
                    SvrSearchSeriesView series = SeriesViewHolder.this.mSeriesView;
                    if (series != null) {
                        SeriesDao.updateCollect(series);
                        OnSearchResultClickListener it = SearchSeriesAdapter.this.mSeriesViewClickListener;
                        if (it != null) {
                            it.onSeriesViewCollectionClick(series);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View v) {
                    if (!ClickThrottle.getInstance().canClick("search_series_click_detail", 1000L)) {

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        return;
                    }
                    if (SearchSeriesAdapter.this.mType == 2) {
                        SearchSeriesAdapter.this.SSDClickSearchResult(SeriesViewHolder.this.mPos + 1, "影视", "点击剧集");
                    } else {
                        SearchSeriesAdapter.this.SSDClickSearchResult(SeriesViewHolder.this.mPos + 1, "综合", "点击剧集");
                    }
                    SvrSearchSeriesView series = SeriesViewHolder.this.mSeriesView;
                    if (series != null) {
                        if (series.getReferralInfo() != null) {
                            ReferralNavigator.open(itemView.getContext(), series.getReferralInfo());
                            EventTracker.onEvent(MyApplication.getInstance(), "referral_other_click", "搜索剧集");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                            return;
                        }
                        OnSearchResultClickListener it = SearchSeriesAdapter.this.mSeriesViewClickListener;
                        if (it != null) {
                            it.onSeriesViewClick(series);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);

                            return;
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

            this.mSeriesPlayLL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View v) {
                    if (!ClickThrottle.getInstance().canClick("search_series_click_play", 1000L)) {

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        return;
                    }
                    if (SearchSeriesAdapter.this.mType == 2) {
                        SearchSeriesAdapter.this.SSDClickSearchResult(SeriesViewHolder.this.mPos + 1, "影视", "点击播放");
                    } else {
                        SearchSeriesAdapter.this.SSDClickSearchResult(SeriesViewHolder.this.mPos + 1, "综合", "点击播放");
                    }
                    SvrSearchSeriesView series = SeriesViewHolder.this.mSeriesView;
                    if (series != null) {
                        SeriesDao.updateCollect(series);
                        SeriesViewHolder.this.mSeriesPlayLL.post(new Runnable() {
                            @Override
                            public final void run() {
                                OnSearchResultClickListener listener = SearchSeriesAdapter.this.mSeriesViewClickListener;
                                if (listener != null) {
                                    listener.onSeriesViewPlayClick(series);
                                }
                            }
                        });
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        return;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

            this.mDisplayStatView.setListener(new DisplayStatView.ExposureListener() {
                @Override
                public final void onExposed() {
                    SeriesView2 it = SeriesViewHolder.this.mSeriesView;
                    String id;
                    if (it == null || (id = it.getSid()) == null) {
                        id = "";
                    }
                    SvrSearchSeriesView series = SeriesViewHolder.this.mSeriesView;
                    if ((series != null ? series.getReferralInfo() : null) != null && !SearchSeriesAdapter.this.mDisplaySeriesList.contains(id)) {
                        SearchSeriesAdapter.this.mDisplaySeriesList.add(id);
                        EventTracker.onEvent(MyApplication.getInstance(), "referral_other_show", "搜索剧集");
                    }
                }
            });
        }

        @SuppressLint({"SetTextI18n"})
        public final void setViews(int pos) {
            SvrSearchSeriesView series = SearchSeriesAdapter.this.mList.get(pos);
            this.mSeriesView = series;
            this.mPos = pos;
            ImageUrlHelper helper = ImageUrlHelper.INSTANCE;
            String image = series.getImage();
            String url = helper.buildImageUrl(image, 1);
            Glide.with(this.mSeriesIV.getContext()).load(url)
                    .apply(new RequestOptions()
                            .transform(new Transformation[]{new CenterCrop(), new RoundedCorners((int) ResUtil.getDimension(R.dimen.dp_8))}))
                    .into(this.mSeriesIV);
            this.mSeriesNameTV.setText(series.getName());
            this.mSeriesGradeTV.setText(String.valueOf(((double) series.getRank()) / 10.0d));
            this.mSeriesInfoTV.setText(series.getSearchMemo());
            this.mSeriesActorTV.setText(series.getCrew());
            this.mPreviewIV.setVisibility(helper.hasPreview(series) ? 0 : 8);
            if (series.getReferralInfo() != null) {
                this.mSeriesNativePlayGroup.setVisibility(View.GONE);
                this.mSeriesSourcePlayGroup.setVisibility(View.VISIBLE);
            } else {
                this.mSeriesNativePlayGroup.setVisibility(View.VISIBLE);
                this.mSeriesSourcePlayGroup.setVisibility(View.GONE);
            }

            Glide.with(this.itemView.getContext()).load(series.getReferralInfo() != null ? series.getReferralInfo().getIcon() : null).apply(RequestOptions.centerCropTransform()).into(this.mSeriesSourceIV);

            FavoriteSeriesDao favoriteSeriesDao = MyApplication.getRoomDatabase().getFavoriteSeriesDao();
            String sid = series.getSid();
            if (sid == null) {
                sid = "";
            }
            setCollectState(favoriteSeriesDao.findBySid(sid) != null);
            this.mSeriesCollectLL.setVisibility(View.VISIBLE);
        }

        private final void setCollectState(boolean isCollect) {
            if (isCollect) {
                this.mSeriesCollectTV.setText(ResUtil.getString(R.string.already_collect));
                this.mSeriesCollectIV.setImageResource(R.drawable.search_series_added_icon);
                return;
            }
            this.mSeriesCollectTV.setText(ResUtil.getString(R.string.add_collect));
            this.mSeriesCollectIV.setImageResource(R.drawable.search_series_add_icon);
        }
    }
}
