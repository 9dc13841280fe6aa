/*
 * Server data for the point-task screen, held in plain fields with getters and setters and no
 * logic of its own; TaskDelegateAdapter turns point and showPtMall into the point wall and hands
 * newbieTasks and dailyTasks to their rows.
 */
package com.brirenix.hanju.point.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * The signed-in user's points and point tasks: daily, newbie and partner (carp) tasks, and whether the points mall is open (showPtMall 1).
 */
@ServerData
public class SvrPointInfo extends SvrBaseBean {
    private int point;
    /**
     * The setters store the list passed in, not a copy, so later changes to that list show through
     * here, and nothing in this class guards against a null list.
     */
    private java.util.List<SvrTask> dailyTasks;
    private java.util.List<SvrTask> newbieTasks;
    private java.util.List<SvrTask> carpTasks;
    /**
     * TaskDelegateAdapter treats the mall as open only when this is exactly 1, so 0 or any other
     * value hides it.
     */
    private int showPtMall;

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public java.util.List<SvrTask> getDailyTasks() {
        return dailyTasks;
    }

    public void setDailyTasks(java.util.List<SvrTask> dailyTasks) {
        this.dailyTasks = dailyTasks;
    }

    public java.util.List<SvrTask> getNewbieTasks() {
        return newbieTasks;
    }

    public void setNewbieTasks(java.util.List<SvrTask> newbieTasks) {
        this.newbieTasks = newbieTasks;
    }

    public java.util.List<SvrTask> getCarpTasks() {
        return carpTasks;
    }

    public void setCarpTasks(java.util.List<SvrTask> carpTasks) {
        this.carpTasks = carpTasks;
    }

    public int getShowPtMall() {
        return showPtMall;
    }

    public void setShowPtMall(int showPtMall) {
        this.showPtMall = showPtMall;
    }
}
