package com.brirenix.hanju.model2.data.entity.dao;

import android.database.sqlite.SQLiteDatabase;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model2.data.entity.AppDatabase;

/**
 * Play records of videos watched in the web player, one row per series id: the seconds watched
 * in all and the play item (pid) watched long enough to count.
 */
public class PlayRecordDao {
    private static final String TABLE = AppDatabase.TABLE_PLAY_RECORD;

    private PlayRecordDao() {
    }

    /** Adds seconds to the time watched of the series. */
    public static void savePlayTime(String sid, int seconds) {
        AppDatabase db = MyApplication.getRoomDatabase();
        SQLiteDatabase sql = db.getWritableDatabase();
        long now = System.currentTimeMillis();
        sql.execSQL("INSERT OR IGNORE INTO " + TABLE + " (sid, playTime, updateTime) VALUES (?, 0, ?)",
                new Object[]{sid, now});
        sql.execSQL("UPDATE " + TABLE + " SET playTime = playTime + ?, updateTime = ? WHERE sid = ?",
                new Object[]{seconds, now, sid});
        db.notifyChanged(TABLE);
    }

    /** Records the play item watched of the series. */
    public static void savePid(String sid, String pid) {
        AppDatabase db = MyApplication.getRoomDatabase();
        SQLiteDatabase sql = db.getWritableDatabase();
        long now = System.currentTimeMillis();
        sql.execSQL("INSERT OR IGNORE INTO " + TABLE + " (sid, playTime, updateTime) VALUES (?, 0, ?)",
                new Object[]{sid, now});
        sql.execSQL("UPDATE " + TABLE + " SET pid = ?, updateTime = ? WHERE sid = ?",
                new Object[]{pid, now, sid});
        db.notifyChanged(TABLE);
    }
}
