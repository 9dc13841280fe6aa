package com.brirenix.hanju.updateSchedule.model;

import com.brirenix.hanju.updateSchedule.model.bean.ScheduleTimeReg;
import com.brirenix.hanju.updateSchedule.model.bean.SvrSchedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Turns the schedule days into day tabs, one per day in the same order: the date, its time, the
 * label ("今天" for today, else the weekday) and the weekday name. Today's tab starts selected.
 */
public final class ScheduleDayConverter {

    private static final String[] WEEK_NAMES = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private ScheduleDayConverter() {
    }

    public static List<ScheduleTimeReg> convert(List<SvrSchedule> schedules) {
        List<ScheduleTimeReg> regs = new ArrayList<>();
        if (schedules == null) {
            return regs;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        for (SvrSchedule schedule : schedules) {
            long time = 0;
            String weekName = "";
            try {
                if (schedule.getDate() != null) {
                    time = format.parse(schedule.getDate()).getTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    weekName = WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                }
            } catch (ParseException ignored) {
                // a date the server wrote in another form keeps no time and no weekday
            }
            boolean today = schedule.getToday() == 1;
            ScheduleTimeReg reg = new ScheduleTimeReg(schedule.getDate(), time,
                    today ? "今天" : weekName, weekName);
            reg.setSelected(today);
            regs.add(reg);
        }
        return regs;
    }
}
