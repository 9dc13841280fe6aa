/*
 * Stacks three sub-adapters in one virtual layout and passes the screen's point data and action
 * callback to each of them. The order of the addAdapter calls fixes the order on screen. setData
 * feeds all three sections from one SvrPointInfo and then redraws the list once.
 */
package com.brirenix.hanju.point.ui.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.point.model.PointActionCallback;
import com.brirenix.hanju.point.model.bean.SvrPointInfo;
import com.brirenix.hanju.point.ui.adapter.sub.DailyTaskAdapter;
import com.brirenix.hanju.point.ui.adapter.sub.NewbieTaskAdapter;
import com.brirenix.hanju.point.ui.adapter.sub.PointWallAdapter;

/**
 * 积分任务页：积分墙（积分和积分商城入口）、新手任务、每日任务，自上而下。
 */
public class TaskDelegateAdapter extends DelegateAdapter {

    private final PointWallAdapter mPointWallAdapter = new PointWallAdapter();
    private final NewbieTaskAdapter mNewbieTaskAdapter = new NewbieTaskAdapter();
    private final DailyTaskAdapter mDailyTaskAdapter = new DailyTaskAdapter();

    public TaskDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
        // Sections appear in the order they are added, so reordering these three calls reorders
        // the page.
        addAdapter(mPointWallAdapter);
        addAdapter(mNewbieTaskAdapter);
        addAdapter(mDailyTaskAdapter);
    }

    public void setTaskCallback(PointActionCallback callback) {
        mPointWallAdapter.setCallback(callback);
        mNewbieTaskAdapter.setTaskCallback(callback);
        mDailyTaskAdapter.setTaskCallback(callback);
    }

    public void setData(SvrPointInfo pointInfo) {
        // A null info leaves all three sections showing their previous data.
        if (pointInfo == null) {
            return;
        }
        mPointWallAdapter.setData(pointInfo.getPoint(), pointInfo.getShowPtMall() == 1);
        mNewbieTaskAdapter.setNewbieTaskList(pointInfo.getNewbieTasks());
        mDailyTaskAdapter.setTaskList(pointInfo.getDailyTasks());
        // Runs a single full refresh after all three sections have their data, so the list redraws
        // once rather than per section.
        notifyDataSetChanged();
    }
}
