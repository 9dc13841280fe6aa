/*
 * Shows up to seven schedule days as one vlayout grid row and tracks which day is selected.
 * setWeekData replaces the backing list and redraws it. Each bind reads the list by position,
 * styles the label as selected or unselected, and installs a click handler. A click passes a 500
 * ms throttle, notifies the external listener, then marks that day as the only selected one and
 * redraws the row.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;


import java.util.ArrayList;
import java.util.List;

public final class UpdateScheduleWeekAdapter extends DelegateAdapter.Adapter<UpdateScheduleWeekAdapter.WeekViewHolder> {

    private List<ScheduleTimeReg> mWeekList = new ArrayList<>();

    private ItemClickListener<ScheduleTimeReg> mTimeSelectListener;

    /**
     * Clears every flag before setting one, so at most one day is highlighted; pos must be inside
     * the list or get throws.
     */
    private final void setSelectedData(final int pos) {
        for (ScheduleTimeReg scheduleTime : mWeekList) {
            scheduleTime.setSelected(false);
        }
        mWeekList.get(pos).setSelected(true);

        // A full refresh is used because the previously selected day, wherever it sits in the row,
        // must also be redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Capped at seven to match the seven-column grid built below; for example, a list of nine
        // days shows only the first seven.
        return Math.min(7, mWeekList.size());
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, int position) {
        holder.setViews(position);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        GridLayoutHelper layoutHelper = new GridLayoutHelper(7);
        layoutHelper.setMarginLeft((int) ResUtil.getDimen(R.dimen.dp_4));
        layoutHelper.setMarginRight((int) ResUtil.getDimen(R.dimen.dp_4));
        layoutHelper.setAutoExpand(false);
        return layoutHelper;
    }

    @Override
    public WeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.update_schedule_week_layout, parent, false);
        return new WeekViewHolder(itemView);
    }

    public final void setTimeSelectListener(ItemClickListener<ScheduleTimeReg> listener) {
        mTimeSelectListener = listener;
    }

    public final void setWeekData(List<ScheduleTimeReg> weekList) {
        // Cleared before copying, so a null or empty argument leaves the row empty; the elements
        // are copied into this adapter's own list rather than keeping the caller's list.
        mWeekList.clear();
        if (!(weekList == null || weekList.isEmpty())) {
            mWeekList.addAll(weekList);
        }
        notifyDataSetChanged();
    }


    public final class WeekViewHolder extends RecyclerView.ViewHolder {

        private final TextView mWeekTV;

        public WeekViewHolder(View itemView) {
            super(itemView);
            this.mWeekTV = itemView.findViewById(R.id.week_tv);
        }

        public final void setViews(final int pos) {
            // The click handler captures item and pos, so it acts on the day bound here even if
            // the list is replaced later.
            final ScheduleTimeReg item = mWeekList.get(pos);
            mWeekTV.setText(item.getWeekName());
            if (item.isSelected()) {
                mWeekTV.setTextColor(ColorUtils.getColor(R.color.color_FFD245));
                mWeekTV.setBackgroundResource(R.drawable.update_schedule_today_bg);
            }else {
                mWeekTV.setTextColor(ColorUtils.getColor(R.color.color_FEFEFE));
                mWeekTV.setBackgroundResource(0);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public final void onClick(View it) {
                    // A throttled click still reports the tap to analytics but neither notifies
                    // the listener nor changes the selection.
                    if (!ClickThrottle.getInstance().isAllowed("week_time_click", 500L)) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it);
                        return;
                    }
                    if (mTimeSelectListener != null) {
                        mTimeSelectListener.onItemClicked(item);
                    }
                    // Selection is updated after the listener runs, so the listener sees item
                    // before its selected flag is set.
                    setSelectedData(pos);
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
        }
    }


}
