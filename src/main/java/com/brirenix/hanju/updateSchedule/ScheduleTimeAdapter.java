/*
 * Renders the horizontal row of date tabs. Each tab shows the formatted time and label of its
 * ScheduleTimeReg from the inherited data list, styled by its selected flag, and a click reports
 * the position to the inherited position listener. Selection state and the listener live in
 * AbsPositionSelectAdapter, so this class only draws them and forwards clicks.
 */
package com.brirenix.hanju.updateSchedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.AppConfig;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.tv_library.common.NumberFormatter;
import com.brirenix.hanju.ui.adapters.AbsPositionSelectAdapter;
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ScheduleTimeAdapter extends AbsPositionSelectAdapter<ScheduleTimeReg> {

    private class TimeViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView labelText;

        private TimeViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.date);
            labelText = itemView.findViewById(R.id.label);
        }

        public void setView(final int position) {
            // The entry is looked up by position at bind time from the shared data list.
            ScheduleTimeReg time = mData.get(position);
            dateText.setText(NumberFormatter.format(time.getTime()));
            labelText.setText(time.getLabel());
            // Selected tabs get white text and the selected background; others get the
            // not-selected color and background 0, which clears any background left on a recycled
            // view.
            labelText.setTextColor(
                    time.isSelected() ?
                    ColorUtils.getColor(labelText.getContext(), R.color.color_ffffff) :
                    ColorUtils.getColor(labelText.getContext(), R.color.time_notselected_text));
            // Bold text needs both selection and a nonzero AppConfig flag.
            labelText.getPaint().setFakeBoldText(
                    time.isSelected() && AppConfig.getFlag() != 0);
            labelText.setBackgroundResource(
                    time.isSelected() ? R.drawable.bg_time_reg_selected : 0);
            // The bound position is captured here; the listener only forwards it, leaving the page
            // change and selection update to the listener's owner.
            itemView.setOnClickListener(view -> {
                if (mPosListener != null) {
                    mPosListener.onItemClicked(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeViewHolder viewHolder = (TimeViewHolder) holder;
        viewHolder.setView(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_update_series_header_time, parent, false));
    }

}
