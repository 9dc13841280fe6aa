package com.brirenix.hanju.model.db;

import com.ralmeza.common.base.annotation.Database;

import org.litepal.crud.DataSupport;

/**
 * Seconds played on one day; date is the key DailyPlayTimeHelper makes from the calendar.
 */
@Database
public class DailyPlayTime extends DataSupport {
    private int date;
    private int time;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
