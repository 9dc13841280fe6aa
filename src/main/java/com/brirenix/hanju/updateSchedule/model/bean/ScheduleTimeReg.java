package com.brirenix.hanju.updateSchedule.model.bean;

import com.brirenix.hanju.model.bean.SelectableItem;

/**
 * One day tab of the update schedule: its date ("yyyy-MM-dd"), the same day as a time (ms),
 * its label ("今天" or the weekday) and its weekday name.
 */
public class ScheduleTimeReg extends SelectableItem {
    private String date;
    private long time;
    private String label;
    private String weekName;

    public ScheduleTimeReg() {
    }

    public ScheduleTimeReg(String date, long time, String label, String weekName) {
        this.date = date;
        this.time = time;
        this.label = label;
        this.weekName = weekName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }
}
