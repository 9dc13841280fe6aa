/*
 * Supplies a single row inside a vlayout DelegateAdapter that shows daily task progress and a
 * nested list of daily tasks. The row's progress bar and "finished/total" title come from
 * PointTaskManager counts, while the nested TaskAdapter renders whatever list setTaskList last
 * stored. The nested adapter receives mTaskCallback once, when the holder is built, so
 * setTaskCallback must be called before the row is first created for task actions to reach it.
 */
package com.brirenix.hanju.point.ui.adapter.sub;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.point.PointTaskManager;
import com.brirenix.hanju.point.model.PointActionCallback;
import com.brirenix.hanju.point.model.bean.SvrTask;
import com.brirenix.hanju.ui.widgets.ProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Daily task
 */
public class DailyTaskAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private List<SvrTask> mTaskList = new ArrayList<>();

    private PointActionCallback mTaskCallback;

    @Nullable
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Stacks this adapter's single row vertically within the parent layout.
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_rc_daily_task, null);
        return new DailyTaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((DailyTaskViewHolder) holder).setViews();
    }

    @Override
    public int getItemCount() {
        // Always one row; the task entries live in the nested RecyclerView rather than as rows of
        // this adapter.
        return 1;
    }

    public void setTaskList(List<SvrTask> taskList) {
        // Rebinding the one row pushes the new list into the nested adapter through setViews.
        this.mTaskList = taskList;
        notifyDataSetChanged();
    }

    public void setTaskCallback(PointActionCallback callback) {
        this.mTaskCallback = callback;
    }

    class DailyTaskViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        private ProgressView progressView;

        private RecyclerView taskList;

        private TaskAdapter taskAdapter;

        DailyTaskViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            progressView = itemView.findViewById(R.id.pv_progress);
            taskList = itemView.findViewById(R.id.rc_task);
            // The nested list scrolls vertically and gets its own adapter, created once per holder
            // and reused across binds.
            taskList.setLayoutManager(new LinearLayoutManager(taskList.getContext(), LinearLayoutManager.VERTICAL, false));
            taskAdapter = new TaskAdapter();
            // Captures the callback's current value, so later calls to setTaskCallback do not
            // reach this nested adapter.
            taskAdapter.setTaskCallback(mTaskCallback);
            taskList.setAdapter(taskAdapter);
        }

        public void setViews() {
            progressView.setColorsAndRadius(ColorUtils.getColor(R.color.c_yellow_btn_2)
                    , 0xffff5593
                    , progressView.getContext().getResources().getDimensionPixelSize(R.dimen.under_line_height)
                    , progressView.getContext().getResources().getDimensionPixelSize(R.dimen.under_line_height));

            // Progress counts come from the manager, not from mTaskList, so they can differ from
            // the number of tasks listed.
            int finished = PointTaskManager.getInstance().getDailyFinishedCount();
            int total = PointTaskManager.getInstance().getDailyTaskCount();
            progressView.setProgress(finished, total);

            String text = String.format(Locale.getDefault(), "%d/%d", finished, total);
            SpannableString spannableString = new SpannableString(text);
            // Colours only the finished count before the slash: finished 12 and total 20 give
            // "12/20" with characters 0 to 2 tinted.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5593")), 0,
                    text.indexOf('/'), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleText.setText(spannableString);
            // setData rebuilds the nested rows from the list and drops tasks whose type has no
            // matching item.
            taskAdapter.setData(mTaskList);
        }
    }

}
