/*
 * Stores the personal page's function entrances in one table and reads them back, working through
 * the AppDatabase passed to the constructor rather than a global one. A caller that replaces the
 * list calls clear and then insertAll. getAll reads the rows back sorted by the id column. Each
 * write that touches the table then passes the table name to notifyChanged, so observers
 * registered on the database can refresh.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirenix.hanju.model2.data.bean.PersonalFunctionEntrance;
import com.brirenix.hanju.model2.data.entity.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal page's function entrances kept from the server's last answer, in the order given.
 */
public class FunctionEntranceDao {
    private static final String TABLE = AppDatabase.TABLE_FUNCTION_ENTRANCE;

    /**
     * Every read and write opens its connection through this instance, so tests or callers can
     * supply their own database.
     */
    private final AppDatabase mDb;

    public FunctionEntranceDao(AppDatabase db) {
        mDb = db;
    }

    public void clear() {
        // A null where clause deletes every row, and the notification fires even when the table
        // was already empty.
        mDb.getWritableDatabase().delete(TABLE, null, null);
        mDb.notifyChanged(TABLE);
    }

    public void insertAll(List<PersonalFunctionEntrance> items) {
        // A null or empty list writes nothing and sends no notification, so it does not wipe the
        // table either.
        if (items == null || items.isEmpty()) {
            return;
        }
        SQLiteDatabase db = mDb.getWritableDatabase();
        // All items go in one transaction, so readers see either every new row or none of them,
        // and the many inserts commit together.
        db.beginTransaction();
        try {
            for (PersonalFunctionEntrance item : items) {
                ContentValues values = new ContentValues();
                values.put("entranceKey", item.getKey());
                values.put("name", item.getName());
                values.put("title", item.getTitle());
                values.put("iconUrl", item.getIconUrl());
                values.put("hot", item.getHot());
                values.put("type", item.getType());
                values.put("openMode", item.getOpenMode());
                values.put("action", item.getAction());
                values.put("extra", item.getExtra());
                values.put("sort", item.getSort());
                // insertOrThrow throws on a failed insert, for example a constraint on the row.
                // The exception skips setTransactionSuccessful, so endTransaction in the finally
                // block rolls back every row of this call, and notifyChanged is never reached.
                db.insertOrThrow(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        mDb.notifyChanged(TABLE);
    }

    /** The kept entrances in the order they were inserted; empty when none are kept. */
    public List<PersonalFunctionEntrance> getAll() {
        List<PersonalFunctionEntrance> list = new ArrayList<>();
        // A null column list reads all columns. Each value is then found by its column name with
        // getColumnIndexOrThrow, so the table's column order doesn't matter, but a missing column
        // throws IllegalArgumentException.
        try (Cursor c = mDb.getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                PersonalFunctionEntrance item = new PersonalFunctionEntrance();
                item.setKey(c.getString(c.getColumnIndexOrThrow("entranceKey")));
                item.setName(c.getString(c.getColumnIndexOrThrow("name")));
                item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                item.setIconUrl(c.getString(c.getColumnIndexOrThrow("iconUrl")));
                item.setHot(c.getInt(c.getColumnIndexOrThrow("hot")));
                item.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                item.setOpenMode(c.getInt(c.getColumnIndexOrThrow("openMode")));
                item.setAction(c.getString(c.getColumnIndexOrThrow("action")));
                item.setExtra(c.getString(c.getColumnIndexOrThrow("extra")));
                item.setSort(c.getInt(c.getColumnIndexOrThrow("sort")));
                list.add(item);
            }
        }
        return list;
    }
}
