/*
 * Static helpers over the danmaku keyword table, always reached through
 * MyApplication.getRoomDatabase(). queryAll reads the words, and insert and delete write them and
 * then call notifyChanged when they change or may have changed the table.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model2.data.entity.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The danmaku block keywords of the app database, in the order they were added.
 */
public class KeywordDao {
    private static final String TABLE = AppDatabase.TABLE_DANMAKU_KEYWORD;

    /**
     * The private constructor allows only static use.
     */
    private KeywordDao() {
    }

    public static List<String> queryAll() {
        List<String> keywords = new ArrayList<>();
        try (Cursor c = MyApplication.getRoomDatabase().getReadableDatabase()
                .query(TABLE, new String[]{"keyword"}, null, null, null, null, "addTime, rowid")) {
            while (c.moveToNext()) {
                keywords.add(c.getString(0));
            }
        }
        return keywords;
    }

    /** Adds the keyword; false when it is empty or already there. */
    public static boolean insert(String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("addTime", System.currentTimeMillis());
        AppDatabase db = MyApplication.getRoomDatabase();
        // With CONFLICT_IGNORE the insert returns -1 when a constraint skips the row. No
        // notification is then sent, since nothing changed.
        long row = db.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (row == -1) {
            return false;
        }
        db.notifyChanged(TABLE);
        return true;
    }

    public static void delete(String keyword) {
        AppDatabase db = MyApplication.getRoomDatabase();
        // A null keyword is bound as the empty string instead of null. The notification is sent
        // even when no row matched.
        db.getWritableDatabase().delete(TABLE, "keyword = ?", new String[]{keyword == null ? "" : keyword});
        db.notifyChanged(TABLE);
    }
}
