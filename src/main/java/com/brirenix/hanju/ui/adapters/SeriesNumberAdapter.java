/*
 * Shows a show's episodes and then its forecasts in one vlayout grid, so positions below
 * mPlayItems.size() are episodes and the rest are forecasts, shifted down by that size. Category 2
 * uses a two-column grid of titled cells. Any other category uses numbered cells, and
 * caculateHelperParams fits their span count and horizontal gap to the real screen width and the
 * cell's layout width. setData replaces both lists, switches the category (which rebuilds the grid
 * settings) and rebinds everything; setCheckedPos highlights the current entries. Clicks pass
 * through one shared throttle and reach the listener with code 5 for episodes and 6 for forecasts.
 */
package com.brirenix.hanju.ui.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ContextUtils.DeviceMode;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.TextEllipsisHelper;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.brirenix.hanju.ui.view.MarkPlayingView;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SeriesNumberAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * One throttle key covers every cell in both holder types, so a second click on any cell
     * within 500 ms is dropped, though it is still tracked.
     */
    private static final String CLICK_SERIES = "click_series";

    private static final float SERIES_LEFT_BORDER_DISTANCE_PX = ResUtil.getDimen(R.dimen.series_left_margin_12); // 两侧按钮和屏幕边距
    private static final float SERIES_RIGHT_BORDER_DISTANCE_PX = ResUtil.getDimen(R.dimen.series_margin_pic); // 两侧按钮和屏幕边距
    /**
     * Because this is zero, the minimum grid width counts only the cells and the two side margins.
     */
    private static final float MIN_HGAP_PX = 0;

    /**
     * These tag the last step of the caculateSpanCount search: WIDER is passed after the span
     * count was lowered, NARROWER after it was raised, and INIT on the first call, where either
     * direction is allowed.
     */
    private static final int GRID_LAYOUT_WIDER = 1;
    private static final int GRID_LAYOUT_NARROWER = -1;
    private static final int GRID_LAYOUT_INIT = 0;

    private static final int DEFAULT_SERIES_SPAN = 5;

    /**
     * A value of 2 selects the variety cells and any other value selects the number cells;
     * getItemViewType also returns it, so each holder matches its layout.
     */
    private int mCategory;

    /**
     * Stays null until onCreateLayoutHelper runs, so generateGridLayoutHelper does nothing before
     * then.
     */
    private GridLayoutHelper mGridLayoutHelper;

    private List<PlayItem> mPlayItems = new ArrayList<>();
    private List<SvrForecast> mForecasts = new ArrayList<>();
    /**
     * Both indices start at -1, meaning nothing is checked. They index mPlayItems and mForecasts
     * separately, so an episode and a forecast can be highlighted together.
     */
    private int mSeriesPosition = -1;
    private int mForecastPosition = -1;

    /**
     * Shared by all variety holders: it stays -1 until one holder's text is found ellipsized, then
     * becomes 2 and is applied to every holder that runs adjustPlayView afterwards. It is never
     * reset.
     */
    private int mTextViewCommmonMaxLine = -1;
    /**
     * generateGridLayoutHelper clears this for the number layout, and caculateHelperParams sets it
     * only once the span count and gap have been worked out.
     */
    private boolean mDoneCaculate = false;

    private SeriesViewClickListener mListener;

    public SeriesNumberAdapter(int category) {
        mCategory = category;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The starting span count of 2 is replaced right away by generateGridLayoutHelper, which
        // sets it from the category.
        mGridLayoutHelper = new GridLayoutHelper(2);
        generateGridLayoutHelper();
        return mGridLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mCategory == 2) {
            return new VarietyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_series_variety_layout, parent, false));
        }
        return new NumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_series_number_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mCategory == 2) {
            if (position < mPlayItems.size()){
                ((VarietyViewHolder)holder).setViews(position);
            } else {
                ((VarietyViewHolder)holder).setForecastViews(position - mPlayItems.size());
            }
        } else {
            // Retries the measurement if the attempt in the holder constructor did not finish.
            if (!mDoneCaculate) {
                caculateHelperParams(holder.itemView);
            }
            if (position < mPlayItems.size()){
                ((NumberViewHolder)holder).setSeriesViews(position);
            } else {
                ((NumberViewHolder)holder).setForecastViews(position - mPlayItems.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Forecasts come after episodes, so the forecast at index i sits at position
        // mPlayItems.size() + i.
        return mPlayItems.size() + mForecasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCategory;
    }

    private List<SvrForecast> filterForecastData(List<SvrForecast> forecasts) {
        List<SvrForecast> retForecastList = new ArrayList<>();
        for(SvrForecast forecast : forecasts) {
            // Keeps only forecasts marked 1 for series display, in their original order; an empty
            // input gives an empty list.
            if (forecast.getShowInSeries() == 1) {
                retForecastList.add(forecast);
            }
        }
        return retForecastList;
    }

    private void generateGridLayoutHelper() {
        if (mGridLayoutHelper == null) {
            return;
        }

        int leftMargin, rightMargin, vMargin;
        if (mCategory == 2) {
            // The variety grid has two columns, no gaps and equal side margins.
            mGridLayoutHelper.setSpanCount(2);
            mGridLayoutHelper.setHGap(0);
            mGridLayoutHelper.setVGap(0);
            leftMargin = (int) ResUtil.getDimen(R.dimen.series_left_margin);
            rightMargin = (int) ResUtil.getDimen(R.dimen.series_left_margin);
            vMargin = (int) ResUtil.getDimen(R.dimen.series_left_margin_12);
        } else {
            // Resets to 5 spans and clears the flag so the next number holder works out the span
            // count and gap again. The horizontal gap is not set here and keeps its old value
            // until then.
            mGridLayoutHelper.setSpanCount(DEFAULT_SERIES_SPAN);
            mDoneCaculate = false;
            mGridLayoutHelper.setVGap((int) ResUtil.getDimen(R.dimen.series_number_vgap));
            leftMargin = (int) SERIES_LEFT_BORDER_DISTANCE_PX;
            rightMargin = (int) SERIES_RIGHT_BORDER_DISTANCE_PX;
            vMargin = (int) ResUtil.getDimen(R.dimen.margin_pic_padding);
        }
        mGridLayoutHelper.setMargin(leftMargin, vMargin, rightMargin, vMargin);
        mGridLayoutHelper.setAutoExpand(false);
    }

    /**
     * Example: with itemWidth 100, 5 spans and side margins of 30 and 20, this gives 500 + 50 + 0
     * = 550.
     */
    private int caculateGridMinWidth(int itemWidth, int spans) {
        return (int) (spans * itemWidth
                + SERIES_LEFT_BORDER_DISTANCE_PX + SERIES_RIGHT_BORDER_DISTANCE_PX
                + (spans - 1) * MIN_HGAP_PX);
    }

    private int caculateHGap(int itemWidth, int spans, int containerWidth) {
        if (spans <= 1) {
            return 0;
        }
        // Spreads the width left after the cells and margins over the spans - 1 gaps, rounded
        // down. Example: container 1080, item 150, 6 spans and margins totalling 60 give (1080 -
        // 900 - 60) / 5 = 24.
        int hgap = (int) ((containerWidth - itemWidth * spans
                - SERIES_LEFT_BORDER_DISTANCE_PX - SERIES_RIGHT_BORDER_DISTANCE_PX) / (spans - 1));
        if (hgap < 0) {
            hgap = 0;
        }
        return hgap;
    }

    /**
     * Steps the span count one at a time from its starting value until it finds the largest count
     * whose minimum width fits. Example: with item 150, margins 60 and container 1080, starting at
     * 5 gives 810 < 1080, so it tries 6 (960 fits) and then 7 (1110 > 1080 after growing), and
     * returns 6. With container 700, 5 gives 810 > 700, so it tries 4 (660 fits after shrinking)
     * and returns 4.
     */
    private int caculateSpanCount(int itemWidth, int spans, int containerWidth, int adjustTref) {
        // A negative layout width such as MATCH_PARENT or WRAP_CONTENT, or a span count that has
        // dropped to zero, falls back to the default of 5.
        if (itemWidth <= 0 || spans <= 0 || containerWidth <=0) {
            return DEFAULT_SERIES_SPAN;
        }

        int minWidth = caculateGridMinWidth(itemWidth, spans);
        if (minWidth <= 0) {
            return DEFAULT_SERIES_SPAN;
        } else if (minWidth == containerWidth) {
            return spans;
        } else if (minWidth > containerWidth) {
            if (adjustTref == GRID_LAYOUT_NARROWER) {
                // hit end
                return spans - 1;
            } else {
                return caculateSpanCount(itemWidth, spans - 1, containerWidth, GRID_LAYOUT_WIDER);
            }
        } else {
            if (adjustTref == GRID_LAYOUT_WIDER) {
                // hit end
                return spans;
            } else {
                return caculateSpanCount(itemWidth, spans + 1, containerWidth, GRID_LAYOUT_NARROWER);
            }
        }
    }

    /**
     * Runs once per number layout, from the first NumberViewHolder built or bound, and sets the span count and gap to fit the
     * item width to the real screen width. If the context is not an Activity, the cast throws and
     * is caught, nothing is set and mDoneCaculate stays false, so the next holder tries again.
     */
    private void caculateHelperParams(View view) {
        // caculate real px width
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = null;
        try {
            activity = (Activity)view.getContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (activity != null && mGridLayoutHelper != null) {
            // getRealMetrics, available from API 17, gives the full display size; older versions
            // use the resources' metrics instead.
            if (Build.VERSION.SDK_INT >= 17) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                metrics = activity.getResources().getDisplayMetrics();
            }

            int width = metrics.widthPixels;
            // Reads the layout width set in the cell's XML, so only an exact pixel width lets the
            // search run; otherwise the default of 5 spans is used.
            int itemWidth = view.getLayoutParams().width;
            // The search starts from the current span count, which generateGridLayoutHelper has
            // just set to 5.
            int spanCount = caculateSpanCount(itemWidth, mGridLayoutHelper.getSpanCount(), width, GRID_LAYOUT_INIT);
            if (spanCount < 1) {
                spanCount = 1;
            }
            int hgap = caculateHGap(itemWidth, spanCount, width);

            // On a pad in mode 1 the computed values are not applied, so the grid keeps 5 spans
            // and its old gap. The flag is still set, so no retry happens.
            if (!(DeviceMode.isPad(view.getContext()) && DeviceMode.getMode(view.getContext()) == 1)) {
                mGridLayoutHelper.setSpanCount(spanCount);
                mGridLayoutHelper.setHGap(hgap);
            }

            mDoneCaculate = true;
        }
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder {
        private TextView mSeriesNumberTV;
        private ImageView mUpdateLabelIV;
        private ImageView mForecastLabelIV;
        private MarkPlayingView mMarkPlayingView;

        public NumberViewHolder(View itemView) {
            super(itemView);
            mSeriesNumberTV = itemView.findViewById(R.id.item_series_number_view);
            mForecastLabelIV = itemView.findViewById(R.id.item_forecast_label);
            mUpdateLabelIV = itemView.findViewById(R.id.item_update_label);
            mMarkPlayingView = itemView.findViewById(R.id.mk_playing);

            // Measures in the constructor so the grid is fitted before the first bind; itemView
            // was inflated against the parent, so its layout params are present.
            if (!mDoneCaculate) {
                caculateHelperParams(itemView);
            }
        }

        public void setSeriesViews(int dataIndex) {
            PlayItem playItem = mPlayItems.get(dataIndex);
            boolean isCheck = (mSeriesPosition == dataIndex);

            if (isCheck) {
                mSeriesNumberTV.setTextColor(ColorUtils.getColor(R.color.item_touched));
                mMarkPlayingView.setVisibility(View.VISIBLE);
                // Only the checked cell animates. Unchecked cells stop the animation because
                // recycled holders could otherwise keep the animation of an earlier bind.
                mMarkPlayingView.startAnimation();
            } else {
                mSeriesNumberTV.setTextColor(ColorUtils.getColor(R.color.normal_text_color));
                mMarkPlayingView.setVisibility(View.GONE);
                mMarkPlayingView.stopAnimation();
            }
            mSeriesNumberTV.setText(String.valueOf(playItem.getSerialNo()));
            // The update label shows only when NumberFormatter.hasFlag reports flag 24 in the
            // item's flags.
            mUpdateLabelIV.setVisibility(NumberFormatter.hasFlag(playItem.getFlags(), 24) ? View.VISIBLE : View.GONE);
            mForecastLabelIV.setVisibility(View.GONE);
            // The listener is replaced on every bind and captures this bind's item and index. A
            // throttled click is still tracked but is not passed to mListener.
            mSeriesNumberTV.setOnClickListener(v -> {
                if (!ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mListener != null) {
                    mListener.onItemViewClick(5, playItem, dataIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void setForecastViews(int dataIndex) {
            mUpdateLabelIV.setVisibility(View.GONE);
            mForecastLabelIV.setVisibility(View.VISIBLE);

            SvrForecast forecast = mForecasts.get(dataIndex);
            int forecastSeries = forecast.getSerialNo();
            boolean isCheck = (mForecastPosition == dataIndex);

            mSeriesNumberTV.setText(TextUtils.isEmpty(forecast.getTitle())
                    ? String.valueOf(forecastSeries)
                    : forecast.getTitle()
            );

            // Unlike episode cells, forecast cells only toggle the mark's visibility and never
            // start or stop its animation.
            if (isCheck) {
                mSeriesNumberTV.setTextColor(ColorUtils.getColor(R.color.item_touched));
                mMarkPlayingView.setVisibility(View.VISIBLE);
            } else {
                mSeriesNumberTV.setTextColor(ColorUtils.getColor(R.color.normal_text_color));
                mMarkPlayingView.setVisibility(View.GONE);
            }

            mSeriesNumberTV.setOnClickListener(v -> {
                if (!ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mListener != null) {
                    // Forecast clicks pass the forecast's video, not the forecast itself, together
                    // with its index in mForecasts.
                    mListener.onItemViewClick(6, forecast.getVideo(), dataIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public class VarietyViewHolder extends RecyclerView.ViewHolder {
        private TextView mVarietyPlayView;
        private ImageView mVarietyUpdateLabelIV;
        private ImageView mVarietyForecastLabelIV;

        public VarietyViewHolder(View itemView) {
            super(itemView);

            mVarietyPlayView = itemView.findViewById(R.id.item_series_variety_view);
            mVarietyForecastLabelIV = itemView.findViewById(R.id.item_variety_forecast_label);
            mVarietyUpdateLabelIV = itemView.findViewById(R.id.item_variety_update_label);

            // Sizes the text view with ImageSizer from a width made of twice series_left_margin_12
            // plus series_margin_pic and a fixed aspect ratio.
            int itemWidth = (int)(ResUtil.getDimen(R.dimen.series_left_margin_12) * 2 + ResUtil.getDimen(R.dimen.series_margin_pic));
            ImageSizer.applyAspect(2.4571428f, itemWidth, 2, mVarietyPlayView, mVarietyPlayView.getContext());
            // Posting delays the check until the view has been laid out, so the ellipsis test sees
            // real text lines.
            mVarietyPlayView.post(() -> adjustPlayView());
        }

        public void adjustPlayView() {
            // Only the first detected ellipsis sets the shared limit; after that, holders just
            // apply it when their max lines differ.
            if (mTextViewCommmonMaxLine < 0) {
                if (TextEllipsisHelper.Ellipsis.isEllipsized(mVarietyPlayView)) {
                    mTextViewCommmonMaxLine = 2;
                }
            }

            if (mTextViewCommmonMaxLine > 0) {
                if (mTextViewCommmonMaxLine != mVarietyPlayView.getMaxLines()) {
                    mVarietyPlayView.setMaxLines(mTextViewCommmonMaxLine);
                }
            }
        }

        public void setForecastViews(int dataIndex) {
            SvrForecast forecast = mForecasts.get(dataIndex);
            boolean isCheck = mForecastPosition == dataIndex;

            mVarietyForecastLabelIV.setVisibility(View.VISIBLE);
            mVarietyUpdateLabelIV.setVisibility(View.GONE);

            mVarietyPlayView.setText(TextUtils.isEmpty(forecast.getTitle())
                    ? String.valueOf(forecast.getSerialNo())
                    : forecast.getTitle()
            );

            mVarietyPlayView.setTextColor(
                    ColorUtils.getColor(isCheck ? R.color.item_touched : R.color.normal_text_color));

            mVarietyPlayView.setOnClickListener(v -> {
                if (!ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mListener != null) {
                    mListener.onItemViewClick(6, forecast.getVideo(), dataIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void setViews(int dataIndex) {
            PlayItem playItem = mPlayItems.get(dataIndex);

            mVarietyForecastLabelIV.setVisibility(View.GONE);
            mVarietyUpdateLabelIV.setVisibility(NumberFormatter.hasFlag(playItem.getFlags(), 24) ? View.VISIBLE : View.GONE);

            boolean isCheck = mSeriesPosition == dataIndex;
            // An empty title falls back to a label built from the serial number.
            String content = TextUtils.isEmpty(playItem.getTitle()) ? "第" + playItem.getSerialNo() + "期 " : playItem.getTitle();
            mVarietyPlayView.setText(content);
            mVarietyPlayView.setTextColor(isCheck ? ColorUtils.getColor(R.color.item_touched) : ColorUtils.getColor(R.color.normal_text_color));
            mVarietyPlayView.setOnClickListener(v -> {
                if (!ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mListener != null) {
                    mListener.onItemViewClick(5, playItem, dataIndex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    public void setListener(SeriesViewClickListener listener) {
        mListener = listener;
    }

    public void setData(List<PlayItem> targetDataList, List<SvrForecast> targetForecasts, int category) {
        if (targetDataList != null) {
            // Copies the incoming list so later changes by the caller do not reach the adapter;
            // forecasts are filtered into a new list as well. A null list clears the current one.
            mPlayItems = new ArrayList<>(targetDataList);
        } else {
            mPlayItems.clear();
        }

        if (targetForecasts != null) {
            mForecasts = filterForecastData(targetForecasts);
        } else {
            mForecasts.clear();
        }

        // The category changes before the rebind so that new holders are created with the new view
        // type and grid settings.
        updateCategory(category);
        notifyDataSetChanged();
    }

    public void updateCategory(int category) {
        // An unchanged category keeps the span count and gap already worked out.
        if (category == mCategory) {
            return;
        }

        mCategory = category;
        generateGridLayoutHelper();
    }

    public void setCheckedPos(int seriesPos, int forecastPos, boolean needreset) {
        // A reset clears both highlights and ignores the given positions; either way every cell is
        // rebound to refresh colours and marks.
        if (needreset) {
            mSeriesPosition = -1;
            mForecastPosition = -1;
        } else {
            mSeriesPosition = seriesPos;
            mForecastPosition = forecastPos;
        }
        notifyDataSetChanged();
    }

    public List<PlayItem> getPlayItems() {
        // Returns the adapter's own list, not a copy.
        return mPlayItems;
    }
}
