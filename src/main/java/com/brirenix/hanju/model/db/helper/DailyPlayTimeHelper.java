/*
 * Keeps a running play-time total per calendar day in DailyPlayTime rows, keyed by an integer
 * built from the local date. save adds seconds to today's row, creating the row on first use.
 * getTimeTodayMin reads the total back in whole minutes.
 */
package com.brirenix.hanju.model.db.helper;

import com.brirenix.hanju.model.db.DailyPlayTime;

import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DailyPlayTimeHelper {
    
    public static void save(int seconds) {
        int curDate = getToday();
        // Only the first matching row is updated; a new row is created when today has none.
        List<DailyPlayTime> list = DataSupport.where("date=?", String.valueOf(curDate)).find(DailyPlayTime.class);
        if (list != null && list.size() > 0) {
            DailyPlayTime time = list.get(0);
            time.setTime(time.getTime() + seconds);
            time.save();
        } else {
            DailyPlayTime time = new DailyPlayTime();
            time.setDate(curDate);
            time.setTime(seconds);
            time.save();
        }
    }
    
    private static int getToday() {
        int curDate = 0;
        Calendar c = Calendar.getInstance();
        curDate = c.get(Calendar.YEAR) * 10000;
        // Calendar.MONTH is zero-based, so January adds 0 and December adds 1100. The day stays
        // below 100 and month*100 below 10000, so each day still gets its own key.
        curDate += c.get(Calendar.MONTH) * 100;
        curDate += c.get(Calendar.DAY_OF_MONTH);
        return curDate;
    }
    
    public static int getTimeTodayMin() {
        List<DailyPlayTime> list = DataSupport.where("date=?", String.valueOf(getToday())).find(DailyPlayTime.class);
        if (list != null && list.size() > 0) {
            DailyPlayTime time = list.get(0);
            // Integer division drops partial minutes: 150 seconds reads as 2.
            return time.getTime() / 60;
        }
        return 0;
    }
    
    public static void clear() {
        DataSupport.deleteAll(DailyPlayTime.class);
    }
}
