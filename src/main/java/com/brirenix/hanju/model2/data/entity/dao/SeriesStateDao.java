/*
 * Reads and writes one SeriesStateEntity per series id in the series_state table. open() issues
 * CREATE TABLE IF NOT EXISTS before each query and each save, so the table exists on first use
 * without other setup. findById maps the columns by their position in COLUMNS, and save replaces
 * the whole row for the sid, then notifies the app database's observers of the table.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model2.data.entity.SeriesStateEntity;

/**
 * What the server last said about each series' detail (board flag, rescode, show-video flag,
 * category JSON, refresh time), kept in the app database one row per series id.
 */
public class SeriesStateDao {
    static final String TABLE = "series_state";
    /**
     * findById reads these columns by index 0 to 5, so reordering this array changes which column
     * goes to which setter.
     */
    private static final String[] COLUMNS = {"sid", "forum", "rescode", "showVideo", "discovery", "refreshTime"};

    private SeriesStateDao() {
    }

    private static SQLiteDatabase open() {
        // A writable database is used even for reads, because the CREATE TABLE statement that
        // follows needs write access.
        SQLiteDatabase sql = MyApplication.getRoomDatabase().getWritableDatabase();
        sql.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (sid TEXT PRIMARY KEY NOT NULL, forum INTEGER,"
                + " rescode INTEGER, showVideo INTEGER, discovery TEXT, refreshTime INTEGER)");
        return sql;
    }

    public static SeriesStateEntity findById(String sid) {
        // A null sid is looked up as the empty string. The limit of 1 stops after the one row that
        // the primary key allows.
        try (Cursor c = open().query(TABLE, COLUMNS, "sid = ?", new String[]{sid == null ? "" : sid},
                null, null, null, "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            SeriesStateEntity state = new SeriesStateEntity();
            // The indexes follow COLUMNS, for example index 5 is refreshTime, read as a long.
            state.setSid(c.getString(0));
            state.setForum(c.getInt(1));
            state.setRescode(c.getInt(2));
            state.setShowVideo(c.getInt(3));
            state.setDiscovery(c.getString(4));
            state.setRefreshTime(c.getLong(5));
            return state;
        }
    }

    /** Keeps the state (replacing its old row). */
    public static void save(SeriesStateEntity state) {
        if (state == null || state.getSid() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sid", state.getSid());
        values.put("forum", state.getForum());
        values.put("rescode", state.getRescode());
        values.put("showVideo", state.getShowVideo());
        values.put("discovery", state.getDiscovery());
        values.put("refreshTime", state.getRefreshTime());
        // CONFLICT_REPLACE drops any existing row with the same sid and inserts the new one. Every
        // column is overwritten, including null discovery values.
        open().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        MyApplication.getRoomDatabase().notifyChanged(TABLE);
    }
}
