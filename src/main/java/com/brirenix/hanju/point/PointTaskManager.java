package com.brirenix.hanju.point;

import com.brirenix.hanju.point.model.bean.SvrTask;
import com.brirenix.hanju.point.model.bean.TaskItem;
import com.brirenix.hanju.tv_library.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's point tasks. The daily "open the app" task counts the app's first start of each
 * day, kept as that day's date.
 */
public class PointTaskManager {

    static final String KEY_APP_START_DAY = "point_task_app_start_day";

    private static final PointTaskManager INSTANCE = new PointTaskManager();

    public static PointTaskManager getInstance() {
        return INSTANCE;
    }

    public void onAppStart() {
        PrefsUtils.putString(KEY_APP_START_DAY, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    /** Whether the app has not yet been started today (its daily start is still to be counted). */
    public boolean isFirstStartToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return !today.equals(PrefsUtils.getString(KEY_APP_START_DAY, ""));
    }

    public static PointTaskManager instance() {
        return INSTANCE;
    }

    private final List<SvrTask> mDailyTasks = new ArrayList<>();
    private final List<SvrTask> mNewbieTasks = new ArrayList<>();

    /** Takes the daily and newbie tasks of the latest listing; each known task's row state too. */
    public synchronized void updateTasks(List<SvrTask> dailyTasks, List<SvrTask> newbieTasks) {
        mDailyTasks.clear();
        mNewbieTasks.clear();
        if (dailyTasks != null) {
            mDailyTasks.addAll(dailyTasks);
        }
        if (newbieTasks != null) {
            mNewbieTasks.addAll(newbieTasks);
        }
        for (SvrTask task : mDailyTasks) {
            updateItem(task);
        }
        for (SvrTask task : mNewbieTasks) {
            updateItem(task);
        }
    }

    private static void updateItem(SvrTask task) {
        TaskItem item = task == null ? null : TaskItem.fromType(task.getType());
        if (item != null) {
            item.update(task);
        }
    }

    public synchronized int getDailyTaskCount() {
        return mDailyTasks.size();
    }

    public synchronized int getDailyFinishedCount() {
        return countCompleted(mDailyTasks);
    }

    public synchronized int getNewbieFinishedCount() {
        return countCompleted(mNewbieTasks);
    }

    private static int countCompleted(List<SvrTask> tasks) {
        int n = 0;
        for (SvrTask task : tasks) {
            if (task != null && task.isCompleted()) {
                n++;
            }
        }
        return n;
    }

    static final String KEY_DAILY_LAUNCH_DAY = "point_task_daily_launch_day";

    /** Takes the tasks of a points listing. */
    public void update(com.brirenix.hanju.point.model.bean.SvrPointInfo pointInfo) {
        if (pointInfo == null) {
            return;
        }
        updateTasks(pointInfo.getDailyTasks(), pointInfo.getNewbieTasks());
    }

    /** Whether today's "open the app" task was already sent to the server. */
    public boolean isDailyLaunched() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return today.equals(PrefsUtils.getString(KEY_DAILY_LAUNCH_DAY, ""));
    }

    public void markDailyLaunched() {
        PrefsUtils.putString(KEY_DAILY_LAUNCH_DAY, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }
}
