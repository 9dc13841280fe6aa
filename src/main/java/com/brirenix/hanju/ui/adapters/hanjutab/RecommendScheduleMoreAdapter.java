/*
 * Shows one "more" entry under a schedule recommendation block in a vlayout DelegateAdapter, and
 * only while the bound list is non-empty. The host sets the scene, block position, selected date
 * and display-stat module through setters. These are read when the row is exposed or clicked, so
 * later setter calls take effect without a rebind. Tapping the row opens UpdateScheduleActivity
 * with the selected date and may send an analytics event. Exposure and hiding of the row are
 * forwarded to the display-stat module.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.module.displayStat.DisplayStatModule;
import com.brirenix.hanju.helper.SourceHelper;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.brirenix.hanju.updateSchedule.UpdateScheduleActivity;
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecommendScheduleMoreAdapter
        extends DelegateAdapter.Adapter<RecommendScheduleMoreAdapter.MoreViewHolder> {

    /**
     * Only its size is used, because the row never reads entries; setData replaces the contents
     * but keeps this reference non-null.
     */
    private List<ScheduleTimeReg> mList = new ArrayList<>();

    /**
     * Mapped to an event id by SourceHelper when the row is clicked.
     */
    private Integer mBlockScene;

    /**
     * Block position sent with the click event; while it is null, no event is sent.
     */
    private Integer mBlocksPos;

    private String mSelectDate;

    private DisplayStatModule mDisplayStatModule;

    public final RecommendScheduleMoreAdapter bindBlockScene(Integer scene) {
        this.mBlockScene = scene;
        return this;
    }

    public final RecommendScheduleMoreAdapter bindBlocksPos(Integer pos) {
        this.mBlocksPos = pos;
        return this;
    }

    @Override
    public int getItemCount() {
        // Gives min(1, size): an empty list yields 0 rows and hides the entry, while 5 schedules
        // still yield 1 row.
        return RangesKt.coerceAtMost(1, this.mList.size());
    }

    @Override
    public void onBindViewHolder(
            MoreViewHolder moreViewHolder,
            int position) {
        // Position is ignored because there is at most one row.
        moreViewHolder.setViews();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A single-item layout, matching the count cap of one.
        return new SingleLayoutHelper();
    }

    @Override
    public MoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        View itemView = from.inflate(R.layout.recommend_schedule_more_layout, viewGroup, false);
        return new MoreViewHolder(itemView);
    }

    public final void setData(List<ScheduleTimeReg> list) {
        this.mList.clear();
        boolean isEmpty;
        // Null and empty input are treated the same: the list stays cleared and the entry is
        // hidden.
        isEmpty = list == null || list.isEmpty();
        if (!isEmpty) {
            this.mList.addAll(list);
        }
        // Needed so the adapter re-reads getItemCount after the contents change.
        notifyDataSetChanged();
    }

    public final void setDisplayStatModule(DisplayStatModule displayStatModule) {
        this.mDisplayStatModule = displayStatModule;
    }

    public final void setSelectDate(String date) {
        this.mSelectDate = date;
    }

    public final class MoreViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout mMoreLL;

        private final DisplayStatView2 mDisplayStatView2;

        public MoreViewHolder(View itemView) {
            super(itemView);
            this.mMoreLL = itemView.findViewById(R.id.more_time_schedule_ll);
            this.mDisplayStatView2 = itemView.findViewById(R.id.display_stat_view2);
            this.mDisplayStatView2.setHeightRate(0.2f);
            this.mDisplayStatView2.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    // The module may be unset or set after binding, so it is checked on every
                    // callback.
                    if (RecommendScheduleMoreAdapter.this.mDisplayStatModule != null) {
                        RecommendScheduleMoreAdapter.this.mDisplayStatModule.onViewShown();
                    }
                }

                @Override
                public void onHidden() {
                    if (RecommendScheduleMoreAdapter.this.mDisplayStatModule != null) {
                        RecommendScheduleMoreAdapter.this.mDisplayStatModule.onViewHidden();
                    }
                }
            });
        }

        public final void setViews() {
            // A new listener is set on each bind; it reads the adapter fields at click time, so
            // the latest date, scene and position are used.
            this.mMoreLL.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    Intent intent =
                            new Intent(MoreViewHolder.this.mMoreLL.getContext(), UpdateScheduleActivity.class);
                    // The extra is added only for a non-null, non-empty date; otherwise the
                    // activity gets no "selectDate".
                    if (!TextUtils.isEmpty(RecommendScheduleMoreAdapter.this.mSelectDate)) {
                        intent.putExtra("selectDate", RecommendScheduleMoreAdapter.this.mSelectDate);
                    }
                    MoreViewHolder.this.mMoreLL.getContext().startActivity(intent);
                    String source = SourceHelper.Companion.getSceneEventId(RecommendScheduleMoreAdapter.this.mBlockScene);
                    // Navigation has already happened; the custom event is sent only when both the
                    // position and the scene-derived id are present.
                    if (RecommendScheduleMoreAdapter.this.mBlocksPos != null && source != null) {
                        Map<String, String> params = new HashMap<>();
                        params.put("position", String.valueOf(RecommendScheduleMoreAdapter.this.mBlocksPos));
                        params.put("type", "时间表");
                        EventTracker.onEvent(MoreViewHolder.this.mMoreLL.getContext(),
                                source, params);
                    }
                    // Reports the click to Sensors auto-tracking after navigation and the custom
                    // event.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }
}
