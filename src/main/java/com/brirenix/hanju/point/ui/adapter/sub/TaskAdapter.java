/*
 * Turns a list of server tasks into display items and shows each in a TaskView row. setData maps
 * each task's type to a TaskItem, skips types that map to nothing, and rebinds. Each bind passes
 * the item and the current callback to the row view.
 */
package com.brirenix.hanju.point.ui.adapter.sub;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.point.model.PointActionCallback;
import com.brirenix.hanju.point.model.bean.SvrTask;
import com.brirenix.hanju.point.model.bean.TaskItem;
import com.brirenix.hanju.point.ui.view.TaskView;

import java.util.ArrayList;
import java.util.List;

/**
 * Task item adapter
 */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    /**
     * Owned by this adapter and refilled in place by setData; its size is the row count.
     */
    private ArrayList<TaskItem> mTaskList = new ArrayList<>();

    private PointActionCallback mTaskCallback;

    /**
     * The callback is read at bind time, so setting it after rows are bound affects only later
     * binds.
     */
    public void setTaskCallback(PointActionCallback callback) {
        this.mTaskCallback = callback;
    }

    public void setData(List<SvrTask> taskList) {
        // Clearing first means null or empty input leaves no rows.
        mTaskList.clear();
        if (taskList != null && !taskList.isEmpty()) {
            for (SvrTask task : taskList) {
                // Tasks whose type yields null are dropped, so 5 input tasks with one unmatched
                // type give 4 rows.
                TaskItem taskItem = TaskItem.fromType(task.getType());
                if (taskItem != null) {
                    mTaskList.add(taskItem);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code, so every itemView is a TaskView, which the casts in refresh rely
        // on.
        TaskView taskView = new TaskView(parent.getContext());
        return new TaskViewHolder(taskView);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        holder.refresh(mTaskList.get(position));
    }

    @Override
    public int getItemCount() {
        return mTaskList.size();
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        public TaskViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * ItemView is TaskView
         */
        public void refresh(TaskItem taskItem) {
            ((TaskView) itemView).setTask(taskItem, mTaskCallback);
            ((TaskView) itemView).refreshViews();
        }
    }
}
