package com.brirenix.hanju.updateSchedule.model.bean;

import java.util.List;

/**
 * One day of the update schedule: its date ("yyyy-MM-dd"), whether it is today (1) and the series
 * planned on it.
 */
public class SvrSchedule {
    private String date;
    private int today;
    private List<SvrScheduleSeriesInfo> plans;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public List<SvrScheduleSeriesInfo> getPlans() {
        return plans;
    }

    public void setPlans(List<SvrScheduleSeriesInfo> plans) {
        this.plans = plans;
    }
}
