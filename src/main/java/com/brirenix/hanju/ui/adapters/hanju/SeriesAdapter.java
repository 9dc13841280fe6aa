/*
 * Lists a show's episodes inside a vlayout DelegateAdapter. When not built for variety content, it
 * shows a four-column grid of numbered cells, with the series' forecasts appended after the
 * episodes. For variety content it shows a single-column list of titled rows instead. setData
 * supplies the episodes, the forecasts and the current episode number. Each bind highlights the
 * cell whose episode equals that number, and tapping an episode reports it to the listener and
 * moves the highlight there.
 */
package com.brirenix.hanju.ui.adapters.hanju;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.media.MediaUtils;
import com.brirenix.hanju.media.activity.VideoShortTopPlayActivity;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.p.h_2;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * The type is chosen once from mIsVariety, so one instance never mixes holder kinds;
     * onCreateViewHolder maps TYPE_SERIES to the grid holder and anything else to the list holder.
     */
    private static final int TYPE_SERIES = 0;
    private static final int TYPE_VARIETY = 1;

    /**
     * Every cell throttles its clicks under this one key, so the 500 ms limit applies across all
     * cells rather than per cell.
     */
    private static final String CLICK_SERIES = "click_series";

    /**
     * Holds the caller's list itself, not a copy; passing null to setData leaves the previous list
     * in place.
     */
    private List<PlayItem> mItems = new ArrayList<>();

    /**
     * Holds only forecasts whose showInSeries flag is 1; they are shown after all episodes in grid
     * mode and ignored in variety mode.
     */
    private List<SvrForecast> mForecasts = new ArrayList<>();

    private boolean mIsVariety;
    /**
     * Episode number of the highlighted item, compared against PlayItem.getEpisode; it is replaced
     * by setData and by each click that passes the throttle.
     */
    private int mRecord;
    private ItemClickListener<PlayItem> mListener;

    public SeriesAdapter(boolean isVariety) {
        mIsVariety = isVariety;
    }

    // Keeps only the forecasts meant to be shown among the episodes
    private List<SvrForecast> filterForecastData(List<SvrForecast> data){
        List<SvrForecast> list = new ArrayList<>();
        for (SvrForecast f : data) {
            if (f.getShowInSeries() == 1) {
                list.add(f);
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        // For example, 10 episodes and 2 forecasts give 12 cells in grid mode but only 10 in
        // variety mode, where forecasts are never bound.
        return mIsVariety? mItems.size() : mItems.size() + mForecasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mIsVariety ? TYPE_VARIETY : TYPE_SERIES;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mIsVariety) {
            VarietyViewHolder vvh = (VarietyViewHolder) holder;
            vvh.bind(mItems.get(position));
        } else {
            SeriesViewHolder svh = (SeriesViewHolder) holder;
            if (position < mItems.size()) {
                svh.bindSeries(mItems.get(position));
            } else {
                // Forecasts follow the episodes, so with 10 episodes, position 11 maps to forecast
                // index 1.
                svh.bindForecast(mForecasts.get(position - mItems.size()));
            }
        }

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        if (mIsVariety) {
            return new LinearLayoutHelper();
        } else {
            GridLayoutHelper gridHelper = new GridLayoutHelper(4);
            // With auto-expand off, cells in a short last row keep their quarter width instead of
            // stretching to fill the row.
            gridHelper.setAutoExpand(false);
            return gridHelper;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SERIES) {
            return new SeriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_grid, parent, false));
        } else {
            return new VarietyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_list, parent, false));
        }
    }

    /**
     * A null series keeps the current episodes, while a null forecast list clears the forecasts;
     * the record is always replaced and the whole adapter is redrawn.
     */
    public void setData(List<PlayItem> series, List<SvrForecast> forecasts, int record) {
        if (series != null) {
            mItems = series;
        }
        if (forecasts != null) {
            mForecasts = filterForecastData(forecasts);
        } else {
            mForecasts = new ArrayList<>();
        }
        mRecord = record;
        notifyDataSetChanged();
    }

    public void setListener(ItemClickListener<PlayItem> listener) {
        mListener = listener;
    }

    /**
     * Grid cell used for both episodes and forecasts. Because holders are recycled between the
     * two, each bind method resets the icon, badge, background, text colour and click handler it
     * relies on.
     */
    private class SeriesViewHolder extends RecyclerView.ViewHolder {

        TextView numberView;
        ImageView forecastIcon;
        ImageView vipBadge;

        private SeriesViewHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.tv_number);
            forecastIcon = (ImageView) itemView.findViewById(R.id.iv_preview_flag);
            vipBadge = (ImageView) itemView.findViewById(R.id.iv_play_vip);
        }

        public void bindSeries(final PlayItem series) {
            forecastIcon.setVisibility(View.GONE);
            // The episode equal to mRecord gets the playing background and red text; every other
            // episode gets the plain look, which undoes any earlier highlight on a recycled view.
            if(series.getEpisode() == mRecord){
                numberView.setBackgroundResource(R.drawable.ic_series_item_play_bg);
                numberView.setTextColor(numberView.getResources().getColor( R.color.app_red));
                numberView.setEnabled(true);
            }else{
                numberView.setBackgroundResource(R.drawable.ic_series_item_bg);
                numberView.setTextColor(ColorUtils.getColor(R.color.title_white));
                numberView.setEnabled(true);
            }

            vipBadge.setVisibility(NumberFormatter.hasFlag(series.getFlags(), 24) ? View.VISIBLE : View.GONE);
            // Items whose type MediaUtils reports as the main feature show a fixed label instead
            // of their episode number.
            if (MediaUtils.isMainFeature(series.getType())) {
                numberView.setText("正片");
            } else {
                numberView.setText(String.valueOf(series.getEpisode()));
            }

            // The listener runs before mRecord changes; the full refresh that follows moves the
            // highlight to the tapped episode in every visible cell.
            numberView.setOnClickListener(v -> {
                if (!ClickThrottle.getInstance().allow(SeriesAdapter.CLICK_SERIES, 500L)) {
                    return;
                }
                if (mListener != null) {
                    mListener.onItemClicked(series);
                }
                mRecord = series.getEpisode();
                notifyDataSetChanged();
            });
        }

        public void bindForecast(final SvrForecast forecast) {
            forecastIcon.setVisibility(View.VISIBLE);
            vipBadge.setVisibility(View.GONE);

            // The plain look is reapplied because this holder may last have shown the highlighted
            // episode.
            numberView.setBackgroundResource(R.drawable.ic_series_item_bg);
            numberView.setTextColor(ColorUtils.getColor(R.color.title_white));
            numberView.setEnabled(true);

            // Falls back to the serial number when the title is null or empty.
            numberView.setText(!TextUtils.isEmpty(forecast.getTitle()) ? forecast.getTitle() : String.valueOf(forecast.getSerialNo()));

            numberView.setOnClickListener(v -> {
                // The event is logged before the throttle check, so throttled taps are still
                // counted.
                EventTracker.track(v.getContext(), "short_video_click_count", "剧集详情预告");
                if (!ClickThrottle.getInstance().allow(SeriesAdapter.CLICK_SERIES, 500L)) {
                    return;
                }
                HotVideoItem video = forecast.getVideo();
                // A forecast without a video does nothing on tap beyond the tracking event.
                if (video != null) {
                    Intent intent = new Intent(v.getContext(), VideoShortTopPlayActivity.class);
                    intent.putExtra("gvid", video.getGvid());
                    intent.putExtra("from", "series_detail");
                    intent.putExtra("play_source_page", "经典剧集详情");
                    v.getContext().startActivity(intent);
                }

            });
        }

    }


    /**
     * Single-column row used in variety mode; its cover is always the same drawable, whatever the
     * item.
     */
    private class VarietyViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView titleView;


        private VarietyViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.iv_video_item_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
        }

        public void bind(final PlayItem series) {
            final int number = series.getEpisode();
            com.bumptech.glide.b_2.d(coverView.getContext())
                    .a(Integer.valueOf(R.drawable.ic_series_variety_cover))
                    .a(h_2.K())
                    .a(coverView);
            // An untitled item falls back to its episode number followed by a suffix.
            titleView.setText(StringUtils.isEmpty(series.getTitle()) ? number + "期" : series.getTitle());
            // White is set first, so a recycled row that was red loses the highlight unless it is
            // the current episode.
            titleView.setTextColor(ColorUtils.getColor(R.color.title_white));
            if (number == mRecord) {
                titleView.setTextColor(ColorUtils.getColor(R.color.app_red));
            }
            // Same flow as the grid cell: pass the throttle, notify the listener, then move the
            // highlight and redraw.
            itemView.setOnClickListener(v -> {
                if (!ClickThrottle.getInstance().allow(SeriesAdapter.CLICK_SERIES, 500L)) {
                    return;
                }
                if (mListener != null) {
                    mListener.onItemClicked(series);
                }
                mRecord = series.getEpisode();
                notifyDataSetChanged();
            });
        }
    }
}
