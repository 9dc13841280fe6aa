package com.brirenix.hanju.model2.data.entity.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model2.data.entity.SeriesExtraEntity;
import com.google.gson.Gson;

/**
 * The extra parts of the series' details (forecasts, tidbits, upgrade hint, counts), kept in the
 * app database one row per series id as JSON, so the detail screen shows them before (or
 * without) the network.
 */
public class SeriesExtraDao {
    static final String TABLE = "series_extra";
    private static final Gson GSON = new Gson();

    private SeriesExtraDao() {
    }

    private static SQLiteDatabase open(boolean write) {
        SQLiteDatabase sql = write ? MyApplication.getRoomDatabase().getWritableDatabase()
                : MyApplication.getRoomDatabase().getReadableDatabase();
        sql.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (sid TEXT PRIMARY KEY NOT NULL, json TEXT)");
        return sql;
    }

    public static SeriesExtraEntity findById(String sid) {
        try (Cursor c = open(true).query(TABLE, new String[]{"json"}, "sid = ?",
                new String[]{sid == null ? "" : sid}, null, null, null, "1")) {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), SeriesExtraEntity.class) : null;
        }
    }

    /** Keeps the extra (replacing its old row). */
    public static void save(SeriesExtraEntity extra) {
        if (extra == null || extra.getSid() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("sid", extra.getSid());
        values.put("json", GSON.toJson(extra));
        open(true).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        MyApplication.getRoomDatabase().notifyChanged(TABLE);
    }
}
