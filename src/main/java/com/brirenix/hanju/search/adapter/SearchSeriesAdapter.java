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

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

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
            View seriesImage = itemView.findViewById(R.id.search_series_iv);
            Intrinsics.checkExpressionValueIsNotNull(seriesImage, "itemView.findViewById(R.id.search_series_iv)");
            this.mSeriesIV = (ImageView) seriesImage;

            View previewImage = itemView.findViewById(R.id.search_preview_iv);
            Intrinsics.checkExpressionValueIsNotNull(previewImage, "itemView.findViewById(R.id.search_preview_iv)");
            this.mPreviewIV = (ImageView) previewImage;

            View nameView = itemView.findViewById(R.id.search_series_name_tv);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "itemView.findViewById(R.id.search_series_name_tv)");
            this.mSeriesNameTV = (TextView) nameView;

            View gradeView = itemView.findViewById(R.id.search_series_grade_tv);
            Intrinsics.checkExpressionValueIsNotNull(gradeView, "itemView.findViewById(R.id.search_series_grade_tv)");
            this.mSeriesGradeTV = (TextView) gradeView;

            View infoView = itemView.findViewById(R.id.search_series_info_tv);
            Intrinsics.checkExpressionValueIsNotNull(infoView, "itemView.findViewById(R.id.search_series_info_tv)");
            this.mSeriesInfoTV = (TextView) infoView;

            View actorView = itemView.findViewById(R.id.search_series_actor_tv);
            Intrinsics.checkExpressionValueIsNotNull(actorView, "itemView.findViewById(R.id.search_series_actor_tv)");
            this.mSeriesActorTV = (TextView) actorView;

            View playGroup = itemView.findViewById(R.id.search_series_play_ll);
            Intrinsics.checkExpressionValueIsNotNull(playGroup, "itemView.findViewById(R.id.search_series_play_ll)");
            this.mSeriesPlayLL = (LinearLayout) playGroup;

            View collectGroup = itemView.findViewById(R.id.search_series_collect_ll);
            Intrinsics.checkExpressionValueIsNotNull(collectGroup, "itemView.findViewById(R.…search_series_collect_ll)");
            this.mSeriesCollectLL = (LinearLayout) collectGroup;

            View collectIcon = itemView.findViewById(R.id.search_series_collect_iv);
            Intrinsics.checkExpressionValueIsNotNull(collectIcon, "itemView.findViewById(R.…search_series_collect_iv)");
            this.mSeriesCollectIV = (ImageView) collectIcon;

            View collectTextView = itemView.findViewById(R.id.search_series_collect_tv);
            Intrinsics.checkExpressionValueIsNotNull(collectTextView, "itemView.findViewById(R.…search_series_collect_tv)");
            this.mSeriesCollectTV = (TextView) collectTextView;

            View sourceIcon = itemView.findViewById(R.id.search_series_source_iv);
            Intrinsics.checkExpressionValueIsNotNull(sourceIcon, "itemView.findViewById(R.….search_series_source_iv)");
            this.mSeriesSourceIV = (ImageView) sourceIcon;

            View nativePlayGroup = itemView.findViewById(R.id.search_series_native_play_ll);
            Intrinsics.checkExpressionValueIsNotNull(nativePlayGroup, "itemView.findViewById(R.…ch_series_native_play_ll)");
            this.mSeriesNativePlayGroup = (LinearLayout) nativePlayGroup;

            View sourcePlayGroup = itemView.findViewById(R.id.search_series_source_play_ll);
            Intrinsics.checkExpressionValueIsNotNull(sourcePlayGroup, "itemView.findViewById(R.…ch_series_source_play_ll)");
            this.mSeriesSourcePlayGroup = (RelativeLayout) sourcePlayGroup;

            View displayStatView = itemView.findViewById(R.id.search_series_display_stat_view);
            Intrinsics.checkExpressionValueIsNotNull(displayStatView, "itemView.findViewById(R.…series_display_stat_view)");
            this.mDisplayStatView = (DisplayStatView) displayStatView;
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
