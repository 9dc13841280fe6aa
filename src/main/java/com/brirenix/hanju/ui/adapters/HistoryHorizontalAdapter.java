/*
 * A vlayout delegate adapter that always shows exactly one row, and that row holds a horizontal
 * RecyclerView of play-history entries. The outer adapter keeps the history list. Binding its
 * single row hands that list to the inner PlayHistoryDetailAdapter. Tapping the row opens
 * PlayHistoryActivity2 and logs two analytics events. setHistorySeriesData replaces the list and
 * rebinds the row, which is the only way new data reaches the inner list.
 */
package com.brirenix.hanju.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.ui.activity.PlayHistoryActivity2;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryHorizontalAdapter extends DelegateAdapter.Adapter<HistoryHorizontalAdapter.HistoryContainerViewHolder> {

    /**
     * Starts as an empty list, so a bind before any data arrives passes an empty list rather than
     * null. setHistorySeriesData swaps this reference in place of the old one.
     */
    private List<VideoPlayHistoryView> mHistoryData = new ArrayList<>();

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public HistoryContainerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_community_player_history_container, parent, false);
        return new HistoryContainerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryContainerViewHolder holder, int position) {
        holder.bindDataForRecycler(mHistoryData);
    }

    @Override
    public int getItemCount() {
        // Always one item, whatever the data size: this row is only a container, and the inner
        // adapter handles the number of history entries.
        return 1;
    }

    public class HistoryContainerViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        PlayHistoryDetailAdapter historyDetailAdapter;

        public HistoryContainerViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_for_history_detail);
            // Each holder builds its own horizontal layout manager and inner adapter once. Later
            // binds only swap data and do not recreate views.
            layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            historyDetailAdapter = new PlayHistoryDetailAdapter();
            recyclerView.setAdapter(historyDetailAdapter);

            // The listener sits on the container view, so it reacts to taps on the row itself, not
            // to a specific history entry.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, PlayHistoryActivity2.class);
                    context.startActivity(intent);
                    // Logged after the activity start is requested, with a fixed label naming the
                    // history entry.
                    EventTracker.onEvent(context, "myinfo_item_click", "观看历史");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }

        public void bindDataForRecycler(List<VideoPlayHistoryView> data){
            historyDetailAdapter.setHistoryData(data);
        }

    }

    public void setHistorySeriesData(List<VideoPlayHistoryView> data){
        this.mHistoryData = data;
        // Rebinds the single row, and onBindViewHolder then pushes the new list into the inner
        // adapter through bindDataForRecycler.
        notifyDataSetChanged();
    }

}
