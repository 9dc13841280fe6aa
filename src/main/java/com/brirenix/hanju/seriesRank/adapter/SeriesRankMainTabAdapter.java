/*
 * Draws the main tab strip of the ranking screen from MainTab items held in the base class,
 * styling each tab by its selected flag. Taps go to the base class's position listener. This
 * adapter never changes which tab is selected.
 */
package com.brirenix.hanju.seriesRank.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.seriesRank.model.bean.MainTab;
import com.brirenix.hanju.ui.adapters.AbsPositionSelectAdapter;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SeriesRankMainTabAdapter extends AbsPositionSelectAdapter<MainTab> {
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_rank_main_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TabViewHolder) holder).setView(position);
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    private class TabViewHolder extends RecyclerView.ViewHolder {
        View indicatorView;
        TextView titleText;

        private TabViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(R.id.series_rank_main_tab_title_tv);
            this.indicatorView = itemView.findViewById(R.id.series_rank_main_tab_indicator);
        }

        public void setView(final int position) {
            final MainTab mainTab = SeriesRankMainTabAdapter.this.mData.get(position);
            this.titleText.setText(mainTab.getTitle());
            // 0 is VISIBLE and 4 is INVISIBLE; INVISIBLE keeps the indicator's space, so titles do
            // not shift when selection moves.
            this.indicatorView.setVisibility(mainTab.isSelected() ? 0 : 4);
            // The selected tab is opaque white, and the others use the same white with a lower
            // alpha.
            this.titleText.setTextColor(Color.parseColor(mainTab.isSelected() ? "#FFFFFFFF" : "#B3FFFFFF"));
            // The dimension is applied as raw pixels because the unit is COMPLEX_UNIT_PX.
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getDimension(mainTab.isSelected() ? R.dimen.series_rank_tab_selected_size : R.dimen.series_rank_tab_normal_size));
            // Style 1 is bold and 0 is normal.
            this.titleText.setTypeface(Typeface.DEFAULT, mainTab.isSelected() ? 1 : 0);
            // The listener reports the position captured at bind time, and a null listener is
            // skipped.
            this.itemView.setOnClickListener(v -> {
                if (SeriesRankMainTabAdapter.this.mPosListener != null) {
                    SeriesRankMainTabAdapter.this.mPosListener.onItemClicked(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
