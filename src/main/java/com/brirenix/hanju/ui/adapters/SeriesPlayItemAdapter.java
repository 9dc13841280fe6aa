/*
 * Fills a horizontal list with play items first and forecasts after them, in one of three row
 * layouts chosen by category. A position p below mItems.size() binds item p; any other p binds
 * forecast p minus that size. The row whose index equals the stored series or forecast position is
 * drawn in orange. Clicks pass a throttle and report type 5 with the PlayItem, or type 6 with the
 * forecast's video, along with the index inside its own list. setData replaces all state at once
 * and rebinds.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.TextEllipsisHelper;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.view.MarkPlayingView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SeriesPlayItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One throttle key for every row and holder type, so clicks on different rows of this list are
     * throttled as the same action.
     */
    private static final String CLICK_SERIES = "click_series";
    private List<PlayItem> mItems = new ArrayList<>();
    private List<SvrForecast> mForecasts = new ArrayList<>();
    private int mSeriesPosition = -1;
    private int mForecastPosition = -1;
    private int mCategory = 1;
    /**
     * Stays -1 until some variety title is found ellipsized, then becomes 2 and is applied to
     * every variety row on attach; it is never reset, not even by setData.
     */
    private int mTextViewCommmonMaxLine = -1;

    private ItemClickListener mClickListener;

    public interface ItemClickListener {
        void onItemClick(int type, Object item, int position);
    }

    @Override
    public int getItemCount() {
        return mItems.size() + mForecasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same view type, so all rows use one holder class. A category
        // change through setData makes RecyclerView create holders of the new type instead of
        // reusing the old ones.
        return mCategory;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Category 2 binds VarietyViewHolder, 3 binds MovieViewHolder and any other value binds
        // SeriesViewHolder. With 8 items and 2 forecasts, position 9 binds forecast 1.
        if (mCategory == 2) {
            if (position < mItems.size()) {
                ((VarietyViewHolder) holder).setViews(position);
            } else {
                ((VarietyViewHolder) holder).setForecastViews(position - mItems.size());
            }
        } else if (mCategory == 3) {
            if (position < mItems.size()) {
                ((MovieViewHolder) holder).setSeriesViews(position);
            } else {
                ((MovieViewHolder) holder).setForecastViews(position - mItems.size());
            }
        } else {
            if (position < mItems.size()) {
                ((SeriesViewHolder) holder).setSeriesViews(position);
            } else {
                ((SeriesViewHolder) holder).setForecastViews(position - mItems.size());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Branches on mCategory rather than viewType; the two are equal because getItemViewType
        // returns mCategory.
        RecyclerView.ViewHolder holder;
        if (mCategory == 2) {
            holder = new VarietyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_play_variety_item_layout, parent, false));
        } else if (mCategory == 3) {
            holder = new MovieViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_play_movie_layout, parent, false));
        } else {
            holder = new SeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_play_item_layout, parent, false));
        }
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs on every attach, so a max-line value found on one row reaches variety rows bound
        // earlier once they are attached again.
        if (holder instanceof VarietyViewHolder) {
            ((VarietyViewHolder) holder).adjustPlayView();
        }
    }

    public void setClickListener(ItemClickListener listener) {
        this.mClickListener = listener;
    }

    public void setData(List<PlayItem> items, List<SvrForecast> forecasts, int seriesPosition, int forecastPosition, int category) {
        // Both lists are kept by reference, not copied; SeriesPlayAdapter passes its own lists
        // here.
        mItems = items;
        mForecasts = forecasts;
        mSeriesPosition = seriesPosition;
        mForecastPosition = forecastPosition;
        mCategory = category;

        notifyDataSetChanged();
    }

    public class SeriesViewHolder extends RecyclerView.ViewHolder {

        private TextView mPlayItemTV;
        private ImageView mUpdateLabelIV;
        private ImageView mForecastLabelIV;
        private MarkPlayingView mMarkPlayingView;

        public SeriesViewHolder(View itemView) {
            super(itemView);

            mPlayItemTV = itemView.findViewById(R.id.series_item_tv);
            mForecastLabelIV = itemView.findViewById(R.id.forecast_label_iv);
            mUpdateLabelIV = itemView.findViewById(R.id.update_label_iv);
            mMarkPlayingView = itemView.findViewById(R.id.mark_playing_view);
        }

        /**
         * Each bind sets both labels, so a recycled row does not keep the update label from an
         * earlier item bind.
         */
        public void setForecastViews(int position) {
            mUpdateLabelIV.setVisibility(View.GONE);
            mForecastLabelIV.setVisibility(View.VISIBLE);
            SvrForecast forecast = mForecasts.get(position);
            boolean isPlaying = mForecastPosition == position;
            // An empty title falls back to the forecast's serial number.
            mPlayItemTV.setText(!TextUtils.isEmpty(forecast.getTitle()) ? forecast.getTitle() : String.valueOf(forecast.getSerialNo()));
            if (isPlaying) {
                mPlayItemTV.setTextColor(ColorUtils.getColor(R.color.orange));
                mMarkPlayingView.setVisibility(View.VISIBLE);
            } else {
                mPlayItemTV.setTextColor(ColorUtils.getColor(R.color.black));
                mMarkPlayingView.setVisibility(View.GONE);
            }

            // The lambda captures this bind's forecast and index; the listener is replaced on
            // every bind, so a recycled view reports what it shows now. The analytics call runs
            // even when the throttle blocks the click.
            mPlayItemTV.setOnClickListener(v -> {
                if(ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)){
                    if (mClickListener != null) {
                        mClickListener.onItemClick(6, forecast.getVideo(), position);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }

        public void setSeriesViews(int position) {
            PlayItem item = mItems.get(position);
            boolean isPlaying = mSeriesPosition == position;
            if (isPlaying) {
                mPlayItemTV.setTextColor(ColorUtils.getColor(R.color.orange));
                mMarkPlayingView.setVisibility(View.VISIBLE);
            } else {
                mPlayItemTV.setTextColor(ColorUtils.getColor(R.color.black));
                mMarkPlayingView.setVisibility(View.GONE);
            }

            // Category 3 labels rows "正片1", "正片2" and so on when there are several items, and
            // plain "正片" when there is one; other categories show the serial number. With 3 items,
            // position 0 reads "正片1".
            mPlayItemTV.setText(mCategory == 3 ?
                    (mItems.size() > 1 ? "正片" + (position + 1) : "正片") : String.valueOf(item.getSerialNo()));
            // Shown only when NumberFormatter.isRecent(updateTime, 24) is true; the forecast label
            // is cleared so a recycled forecast row loses it.
            mUpdateLabelIV.setVisibility(NumberFormatter.isRecent(item.getUpdateTime(), 24) ? View.VISIBLE : View.GONE);
            mForecastLabelIV.setVisibility(View.GONE);

            mPlayItemTV.setOnClickListener(v -> {
                if(ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)){
                    if (mClickListener != null) {
                        mClickListener.onItemClick(5, item, position);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }


    public class VarietyViewHolder extends RecyclerView.ViewHolder {

        private TextView mVarietyPlayViewTitleTV;
        private ImageView mVarietyForecastLabelIV;
        private ImageView mVarietyUpdateLabelIV;

        public VarietyViewHolder(View itemView) {
            super(itemView);
            mVarietyPlayViewTitleTV = itemView.findViewById(R.id.variety_play_view_title_tv);
            mVarietyForecastLabelIV = itemView.findViewById(R.id.variety_play_view_forecast_label_iv);
            mVarietyUpdateLabelIV = itemView.findViewById(R.id.variety_play_view_update_label_iv);

        }

        /*
        * 设置播放项的显示
        * */
        public void adjustPlayView() {
            // The check runs until one row first reports an ellipsized title; from then on every
            // later call only applies the stored value.
            if (mTextViewCommmonMaxLine < 0) {
                if (TextEllipsisHelper.Ellipsis.isEllipsized(mVarietyPlayViewTitleTV)) {
                    mTextViewCommmonMaxLine = 2;
                }
            }
            // setMaxLines is called only when the value differs, so an attach that needs no change
            // leaves the title as it is.
            if (mTextViewCommmonMaxLine > 0 && mTextViewCommmonMaxLine != mVarietyPlayViewTitleTV.getMaxLines()) {
                mVarietyPlayViewTitleTV.setMaxLines(mTextViewCommmonMaxLine);
            }
        }

        public void setForecastViews(int position) {
            SvrForecast forecast = mForecasts.get(position);
            boolean isPlaying = mForecastPosition == position;

            mVarietyForecastLabelIV.setVisibility(View.VISIBLE);
            mVarietyUpdateLabelIV.setVisibility(View.GONE);
            mVarietyPlayViewTitleTV.setText(!TextUtils.isEmpty(forecast.getTitle()) ? forecast.getTitle() : String.valueOf(forecast.getSerialNo()));

            // Variety rows have no playing marker, so only the text colour shows the selected
            // forecast.
            mVarietyPlayViewTitleTV.setTextColor(ColorUtils.getColor(isPlaying ? R.color.orange : R.color.black));

            mVarietyPlayViewTitleTV.setOnClickListener(v -> {
                if(ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)){
                    if (mClickListener != null) {
                        mClickListener.onItemClick(6, forecast.getVideo(), position);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }

        public void setViews(int position) {
            PlayItem item = mItems.get(position);
            boolean isPlaying = mSeriesPosition == position;

            mVarietyForecastLabelIV.setVisibility(View.GONE);
            mVarietyUpdateLabelIV.setVisibility(NumberFormatter.isRecent(item.getUpdateTime(), 24) ? View.VISIBLE : View.GONE);
            // Without a title the label is built from the serial number: serial 5 gives "第5期 ",
            // with a trailing space.
            String titles = !TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "第" + item.getSerialNo() + "期 ";
            mVarietyPlayViewTitleTV.setText(titles);
            mVarietyPlayViewTitleTV.setTextColor(ColorUtils.getColor(isPlaying ? R.color.orange : R.color.black));

            mVarietyPlayViewTitleTV.setOnClickListener(v -> {
                if(ClickThrottle.getInstance().isAllowed(CLICK_SERIES, 500L)){
                    if (mClickListener != null) {
                        mClickListener.onItemClick(5, item, position);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Reuses SeriesViewHolder's binding with the movie layout, so that layout must have the same
     * view ids or findViewById returns null and binding fails.
     */
    public class MovieViewHolder extends SeriesViewHolder {

        public MovieViewHolder(View itemView) {
            super(itemView);
        }
    }

}
