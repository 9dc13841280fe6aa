/*
 * Supplies one vlayout row showing newbie task completion text and a nested list of newbie tasks.
 * setNewbieTaskList stores the list and rebinds; the holder then writes "已完成finished/total" and
 * hands the list to a nested TaskAdapter. As in the daily adapter, the callback is copied into the
 * nested adapter when the holder is constructed, so it must be set first.
 */
package com.brirenix.hanju.point.ui.adapter.sub;

import android.view.LayoutInflater;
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
import com.brirenix.hanju.point.PointTaskManager;
import com.brirenix.hanju.point.model.PointActionCallback;
import com.brirenix.hanju.point.model.bean.SvrTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewbieTaskAdapter extends DelegateAdapter.Adapter<NewbieTaskAdapter.NewbieTaskViewHolder> {

    /**
     * Replaced wholesale by setNewbieTaskList and may become null, which setView tolerates.
     */
    private List<SvrTask> mNewbieTaskList = new ArrayList<>();

    private PointActionCallback mTaskCallback;

    @Nullable
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public NewbieTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the layout's root parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rc_newbie_task, parent, false);
        NewbieTaskViewHolder viewHolder = new NewbieTaskViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull NewbieTaskViewHolder holder, int position) {
        holder.setView();
    }

    @Override
    public int getItemCount() {
        // Single row; individual tasks are rows of the nested list.
        return 1;
    }

    public void setNewbieTaskList(List<SvrTask> mNewbieTaskList) {
        this.mNewbieTaskList = mNewbieTaskList;
        notifyDataSetChanged();
    }

    public void setTaskCallback(PointActionCallback callback) {
        this.mTaskCallback = callback;
    }

    public class NewbieTaskViewHolder extends RecyclerView.ViewHolder {

        private TextView mNewbiePointTV;

        private RecyclerView mNewbieRV;

        private TaskAdapter mTaskAdapter;

        public NewbieTaskViewHolder(View itemView) {
            super(itemView);
            mNewbiePointTV = itemView.findViewById(R.id.tv_newbie_point);
            mNewbieRV = itemView.findViewById(R.id.rc_newbie);
            mNewbieRV.setLayoutManager(new LinearLayoutManager(mNewbieRV.getContext(), LinearLayoutManager.VERTICAL, false));
            mTaskAdapter = new TaskAdapter();
            // mTaskCallback is read only here, at holder construction.
            mTaskAdapter.setTaskCallback(mTaskCallback);
            mNewbieRV.setAdapter(mTaskAdapter);
        }

        public void setView() {
            // The finished count comes from the manager while the total is the list size, or 0
            // when null: 2 finished of 4 listed gives "已完成2/4".
            String finish = String.format(Locale.getDefault(), "已完成%d/%d", PointTaskManager.getInstance().getNewbieFinishedCount(), (mNewbieTaskList != null ? mNewbieTaskList.size() : 0));
            mNewbiePointTV.setText(finish);
            // A null list clears the nested rows.
            mTaskAdapter.setData(mNewbieTaskList);
        }
    }

}
