/*
 * Shows a one-row title for a vlayout section of ScheduleTimeReg items. The row appears only after
 * setData has supplied a non-empty list. bindTitle sets the text, which the inner view holder
 * reads from the adapter each time it binds. Exposure of the row is forwarded from
 * DisplayStatView2 to an optional TwinsDisplayStatModule.
 */
package com.brirenix.hanju.ui.adapters.hanjutab;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.module.displayStat.TwinsDisplayStatModule;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.List;

public final class RecommendTimeTitleAdapter
        extends DelegateAdapter.Adapter<RecommendTimeTitleAdapter.TitleViewHolder> {


    private String mTitle;

    /**
     * Returns this for chaining. The title is read when the row is bound, so a change shows only
     * after the next notify.
     */
    public final RecommendTimeTitleAdapter bindTitle(String title) {
        this.mTitle = title;
        return this;
    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // One item in a single layout, matching the count of at most one.
        return new SingleLayoutHelper();
    }


    private TwinsDisplayStatModule mDisplayStatModule;

    private List<ScheduleTimeReg> mList = new ArrayList<>();

    @Override
    public int getItemCount() {
        // The count is min(1, size): 0 items hide the row, and 3 items still give one title row.
        // The ScheduleTimeReg contents are never read.
        return RangesKt.coerceAtMost(1, mList.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecommendTimeTitleAdapter.TitleViewHolder holder, int position) {
        holder.setViews();
    }

    @NonNull
    @Override
    public TitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_time_title_layout, parent, false);
        return new TitleViewHolder(itemView);
    }

    /**
     * Replaces the adapter's own copy of the list. Null and empty both clear it, and notifying in
     * either branch removes a row that was shown before.
     */
    public final void setData(@Nullable List<ScheduleTimeReg> list) {
        this.mList.clear();
        if (list ==null || list.isEmpty() ) {
            this.notifyDataSetChanged();
        } else {
            this.mList.addAll(list);
            this.notifyDataSetChanged();
        }
    }

    public final void setDisplayStatModule(TwinsDisplayStatModule displayStatModule) {
        this.mDisplayStatModule = displayStatModule;
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;
        private final DisplayStatView2 mDisplayStatView2;

        public TitleViewHolder(View itemView) {
            super(itemView);
            View tempView = itemView.findViewById(R.id.hanju_module_title_tv);
            mTitleTV = (TextView)tempView;
            tempView = itemView.findViewById(R.id.display_stat_view2);
            mDisplayStatView2 = (DisplayStatView2) tempView;

            // The height rate is set on the exposure view before its listener is attached.
            mDisplayStatView2.setHeightRate(0.2F);

            mDisplayStatView2.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onExposed() {
                    // The module is read at callback time, so it may be set after the holder is
                    // created. With none set, the show event is ignored.
                    TwinsDisplayStatModule temmp = mDisplayStatModule;
                    if (temmp !=null ) {
                        temmp.onShow();
                    }
                }

                @Override
                public void onHidden() {
                    // Same late read as onExposed; a hide with no module set does nothing.
                    TwinsDisplayStatModule temmp = mDisplayStatModule;
                    if (temmp !=null ) {
                        temmp.onHide();
                    }
                }
            });




        }

        public final void setViews() {
            // A null or empty title skips setText and leaves the existing text in place.
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleTV.setText(mTitle);
            }
        }
    }
}
