package com.brirenix.hanju.model2.data.entity.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.entity.AppDatabase;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The series the server listed last, kept in the app database one row per series id, so lists
 * and pages show them before (or without) the network. A row holds the series as JSON beside
 * the columns it is looked up by (its category, the order it was saved in).
 */
public class SeriesDao {
    private static final String TABLE = AppDatabase.TABLE_SERIES;
    private static final Gson GSON = new Gson();

    private SeriesDao() {
    }

    public static SeriesView2 findById(String sid) {
        List<SeriesView2> list = query("sid = ?", new String[]{sid == null ? "" : sid}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static SeriesView2 findBySid(String sid) {
        return findById(sid);
    }

    public static SeriesView2 getSeriesById(String sid) {
        return findById(sid);
    }

    public static SeriesView2 getSeriesView(String sid) {
        return findById(sid);
    }

    /** The series' name, or null when it isn't kept. */
    public static String getSeriesName(String sid) {
        SeriesView2 series = findById(sid);
        return series == null ? null : series.getName();
    }

    /** The series' category (its type), 0 when it isn't kept. */
    public static int getSeriesType(String sid) {
        try (Cursor c = MyApplication.getRoomDatabase().getReadableDatabase().query(TABLE,
                new String[]{"category"}, "sid = ?", new String[]{sid == null ? "" : sid}, null, null, null, "1")) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Up to count series of the category, in the order they were saved. */
    public static List<SeriesView2> querySeries(int categoryId, int count) {
        return query("category = ?", new String[]{String.valueOf(categoryId)}, String.valueOf(Math.max(0, count)));
    }

    /** Keeps the series (replacing their old rows), in the order given. */
    public static void saveSeries(List<SeriesView2> seriesList) {
        if (seriesList == null || seriesList.isEmpty()) {
            return;
        }
        AppDatabase db = MyApplication.getRoomDatabase();
        SQLiteDatabase sql = db.getWritableDatabase();
        long order = System.currentTimeMillis() * 1000;
        sql.beginTransaction();
        try {
            for (SeriesView2 series : seriesList) {
                if (series == null || series.getSid() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("sid", series.getSid());
                values.put("category", series.getCategory());
                values.put("saveOrder", order++);
                values.put("json", GSON.toJson(series));
                sql.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
        db.notifyChanged(TABLE);
    }

    private static List<SeriesView2> query(String where, String[] args, String limit) {
        List<SeriesView2> list = new ArrayList<>();
        try (Cursor c = MyApplication.getRoomDatabase().getReadableDatabase().query(TABLE,
                new String[]{"json"}, where, args, null, null, "saveOrder", limit)) {
            while (c.moveToNext()) {
                SeriesView2 series = GSON.fromJson(c.getString(0), SeriesView2.class);
                if (series != null) {
                    list.add(series);
                }
            }
        }
        return list;
    }

    /** Keeps (or refreshes) the series row, so the screens it is opened in find it. */
    public static void updateCollect(SeriesView2 series) {
        if (series == null || series.getSid() == null) {
            return;
        }
        java.util.List<SeriesView2> list = new java.util.ArrayList<>();
        list.add(series);
        saveSeries(list);
    }
}
