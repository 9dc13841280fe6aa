package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.ArrayList;
import java.util.List;

/**
 * A fan's tasks at a star's fan club: the daily tasks and the post (creative) tasks, each with
 * how often it is done today.
 */
@ServerData
public class SvrStarTasksBean extends SvrBaseBean {
    private ArrayList<SvrStarTask> dailyTasks;
    private ArrayList<SvrStarTask> postTasks;

    public ArrayList<SvrStarTask> getDailyTasks() {
        return dailyTasks;
    }

    public void setDailyTasks(ArrayList<SvrStarTask> dailyTasks) {
        this.dailyTasks = dailyTasks;
    }

    public ArrayList<SvrStarTask> getPostTasks() {
        return postTasks;
    }

    public void setPostTasks(ArrayList<SvrStarTask> postTasks) {
        this.postTasks = postTasks;
    }
}
