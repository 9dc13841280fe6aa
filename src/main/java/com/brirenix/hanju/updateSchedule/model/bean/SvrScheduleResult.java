package com.brirenix.hanju.updateSchedule.model.bean;

import java.util.List;

/**
 * The update schedule: one entry per day, in date order.
 */
public class SvrScheduleResult {
    private List<SvrSchedule> schedules;

    public List<SvrSchedule> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<SvrSchedule> schedules) {
        this.schedules = schedules;
    }
}
