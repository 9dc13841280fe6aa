/*
 * Reads and writes the favorite_series table of AppDatabase, one row per sid. Each write calls
 * AppDatabase.notifyChanged with the table name, so the live queries registered for that table run
 * again. Reads go through query, which turns each cursor row into a FavoriteSeriesView.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirenix.hanju.model.db.FavoriteSeriesView;
import com.brirenix.hanju.model2.data.entity.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed series (追剧) of the app database, one row per series id.
 */
public class FavoriteSeriesDao {
    /**
     * This name is both the SQL table and the key passed to notifyChanged, so live queries must
     * register under the same string to hear changes.
     */
    private static final String TABLE = AppDatabase.TABLE_FAVORITE_SERIES;

    private final AppDatabase mDb;

    public FavoriteSeriesDao(AppDatabase db) {
        mDb = db;
    }

    /** The followed series with this id, or null when it isn't followed. */
    public FavoriteSeriesView findBySid(String sid) {
        // A null sid is looked up as "", the same value insert stores for a null sid, so both name
        // one row. The limit of 1 only caps the result, since sid is the primary key.
        List<FavoriteSeriesView> list = query("sid = ?", new String[]{sid == null ? "" : sid}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * These three lookups answer exactly as findBySid.
     */
    public FavoriteSeriesView findFavoriteBySid(String sid) {
        return findBySid(sid);
    }

    public FavoriteSeriesView getFavorite(String sid) {
        return findBySid(sid);
    }

    public FavoriteSeriesView findById(String sid) {
        return findBySid(sid);
    }

    /** Every followed series, the one followed or updated last first. */
    public List<FavoriteSeriesView> getAll() {
        // Newest updateTime first: a row rewritten by insert with a larger updateTime moves to the
        // top.
        return query(null, null, "updateTime DESC", null);
    }

    /** Adds the series, or replaces the row it has. */
    public void insert(FavoriteSeriesView view) {
        ContentValues values = new ContentValues();
        values.put("sid", view.getSid() == null ? "" : view.getSid());
        values.put("name", view.getName());
        values.put("image", view.getImage());
        values.put("thumb", view.getThumb());
        values.put("seriesItemId", view.getSeriesItemId());
        values.put("conerMemo", view.getConerMemo());
        values.put("detailMemo", view.getDetailMemo());
        values.put("updateTime", view.getUpdateTime());
        // With CONFLICT_REPLACE the old row for the sid is replaced whole, so any field left null
        // in view becomes null rather than keeping its stored value.
        mDb.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mDb.notifyChanged(TABLE);
    }

    public int deleteBySid(String sid) {
        // Notifies even when no row matched and rows is 0.
        int rows = mDb.getWritableDatabase().delete(TABLE, "sid = ?", new String[]{sid == null ? "" : sid});
        mDb.notifyChanged(TABLE);
        return rows;
    }

    public void deleteAll() {
        mDb.getWritableDatabase().delete(TABLE, null, null);
        mDb.notifyChanged(TABLE);
    }

    private List<FavoriteSeriesView> query(String where, String[] args, String orderBy, String limit) {
        List<FavoriteSeriesView> list = new ArrayList<>();
        // Try-with-resources closes the cursor even when getColumnIndexOrThrow throws for a
        // missing column.
        try (Cursor c = mDb.getReadableDatabase().query(TABLE, null, where, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                FavoriteSeriesView view = new FavoriteSeriesView();
                view.setSid(c.getString(c.getColumnIndexOrThrow("sid")));
                view.setName(c.getString(c.getColumnIndexOrThrow("name")));
                view.setImage(c.getString(c.getColumnIndexOrThrow("image")));
                view.setThumb(c.getString(c.getColumnIndexOrThrow("thumb")));
                view.setSeriesItemId(c.getInt(c.getColumnIndexOrThrow("seriesItemId")));
                view.setConerMemo(c.getString(c.getColumnIndexOrThrow("conerMemo")));
                view.setDetailMemo(c.getString(c.getColumnIndexOrThrow("detailMemo")));
                view.setUpdateTime(c.getLong(c.getColumnIndexOrThrow("updateTime")));
                list.add(view);
            }
        }
        return list;
    }
}
