/*
 * Shows one day's scheduled series as grid cards. The list and a today flag arrive together
 * through setSeriesInfo, and RecyclerView then creates holders from the item layout and binds each
 * one to the entry at its position. Binding sizes the cover for three columns, fills the title and
 * update line, picks at most one status badge, loads the cover through Glide, and wires a click
 * that opens the series screen. The today flag is shared by every holder and only decides whether
 * the recent-update badge can appear.
 */
package com.brirenix.hanju.updateSchedule;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.brirenix.hanju.updateSchedule.model.bean.SvrScheduleSeriesInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ScheduleSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced, not copied, by setSeriesInfo; it starts empty so getItemCount is 0 before any data
     * arrives.
     */
    private List<SvrScheduleSeriesInfo> mSeriesInfo = new ArrayList<>();
    /**
     * Only read by bind; when true, series updated within the last 24 hours can get the new badge.
     */
    private boolean mIsToday = false;

    private class SeriesViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView titleText;
        private TextView updateText;
        private TextView rankText;
        private ImageView stateImage;
        private ImageView livingImage;

        private SeriesViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.name);
            updateText = itemView.findViewById(R.id.update_tv);
            rankText = itemView.findViewById(R.id.rank_tv);
            stateImage = itemView.findViewById(R.id.iv_status);
            livingImage = itemView.findViewById(R.id.iv_living);
        }

        private String buildUpdateText(SvrScheduleSeriesInfo infos) {
            // Status 2 shows the finished string in place of the server's update text.
            return infos.getStatus() == 2 ? ResUtil.getString(R.string.has_finished) : infos.getUpdDoc();
        }

        public void bind(SvrScheduleSeriesInfo svrSeriesInfo) {
            final Context context = itemView.getContext();
            final SeriesView2 series = svrSeriesInfo.getSeries();
            // Two separator margins plus two separator widths, passed to ImageSizer together with
            // the column count 3 to size the cover.
            int heightLimit = (int) (ResUtil.getDimension(R.dimen.update_series_separator_margin) * 2 +
                    ResUtil.getDimension(R.dimen.update_series_separator_width) * 2);
            ImageSizer.setSizeByColumns(0.7516779F,
                    heightLimit, 3, coverImage, context);
            titleText.setText(series.getName());
            updateText.setText(buildUpdateText(svrSeriesInfo));
            // Rank is divided by 10 as a double, so 85 becomes "8.5"; the view is hidden on the
            // next line, so this text is set but not shown.
            rankText.setText(String.valueOf(series.getRank() / 10d));
            // All badges are reset first because holders are recycled, otherwise a badge from a
            // previously bound row would stay visible.
            rankText.setVisibility(View.GONE);
            stateImage.setVisibility(View.GONE);
            livingImage.setVisibility(View.GONE);
            // At most one badge is shown, in priority order: living, then update state, then new.
            // For example, a series with living 0, no update state and an update 3 hours ago shows
            // the new badge only when mIsToday is true.
            if (series.getLiving() == 1) {
                livingImage.setVisibility(View.VISIBLE);
            } else if (ImageUrlHelper.helper.hasUpdateState(series)) {
                livingImage.setVisibility(View.GONE);
                stateImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(Integer.valueOf(R.mipmap.ic_update_state)).into(stateImage);
            } else if (mIsToday && NumberFormatter.isWithinHours(series.getUpdateTime(), 24)) {
                livingImage.setVisibility(View.GONE);
                stateImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(Integer.valueOf(R.mipmap.ic_series_new)).into(stateImage);
            }
            // Image
            Glide.with(context).load(ImageUrlHelper.helper.getSizedUrl(series.getImage(), 1))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).transform(new CenterCrop(), new RoundedCorners(15)))
                    .into(coverImage);

            // A new listener is set on every bind so the click opens the series now bound, not one
            // left from a recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = SeriesNavigator.createIntent(context);
                    intent.putExtra("seriesId", series.getSid());
                    intent.putExtra("series_name", series.getName());
                    // The refer and source extras tag the navigation as coming from the schedule
                    // screen.
                    intent.putExtra("refer", "schedule");
                    intent.putExtra("source","时间表");
                    SeriesNavigator.start(context, intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mSeriesInfo.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SeriesViewHolder.
        SeriesViewHolder viewHolder = (SeriesViewHolder) holder;
        viewHolder.bind(mSeriesInfo.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_update_series_item, parent, false));
    }

    public void setSeriesInfo(List<SvrScheduleSeriesInfo> seriesInfo, boolean isToday) {
        // A null list is ignored, keeping the current list and today flag and skipping the
        // refresh; an empty list clears the grid.
        if (seriesInfo != null) {
            mSeriesInfo = seriesInfo;
            mIsToday = isToday;
            notifyDataSetChanged();
        }
    }
}
