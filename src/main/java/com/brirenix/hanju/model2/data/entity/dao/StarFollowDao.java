/*
 * Keeps followed stars in one table through the AppDatabase given to the constructor. insert and
 * deleteBySid write to the table and then call notifyChanged with its name. observeAll passes the
 * table name and getAll to createLiveData, and the other two LiveData getters just return
 * observeAll, so all three rely on the same query and ordering.
 */
package com.brirenix.hanju.model2.data.entity.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;

import com.brirenix.hanju.model.db.StarFollowEntity;
import com.brirenix.hanju.model2.data.entity.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed stars of the app database, one row per star id; observers of the live lists hear
 * of every follow and unfollow.
 */
public class StarFollowDao {
    private static final String TABLE = AppDatabase.TABLE_STAR_FOLLOW;

    private final AppDatabase mDb;

    public StarFollowDao(AppDatabase db) {
        mDb = db;
    }

    /** Every followed star, the one followed last first, again after each change. */
    public LiveData<List<StarFollowEntity>> observeAll() {
        // getAll is passed as a method reference, so each evaluation runs a fresh query instead of
        // reusing a list.
        return mDb.createLiveData(TABLE, this::getAll);
    }

    public LiveData<List<StarFollowEntity>> getAllLiveData() {
        return observeAll();
    }

    public LiveData<List<StarFollowEntity>> getAllStarFollows() {
        return observeAll();
    }

    public List<StarFollowEntity> getAll() {
        List<StarFollowEntity> list = new ArrayList<>();
        // Sorting by followTime DESC puts the most recent follow first. Rows with equal times have
        // no fixed order.
        try (Cursor c = mDb.getReadableDatabase().query(TABLE, null, null, null, null, null, "followTime DESC")) {
            while (c.moveToNext()) {
                // Constructor arguments go in this order: sid, name, avatar, followTime. Columns
                // are found by name, so a missing column throws.
                list.add(new StarFollowEntity(c.getInt(c.getColumnIndexOrThrow("sid")),
                        c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("avatar")),
                        c.getLong(c.getColumnIndexOrThrow("followTime"))));
            }
        }
        return list;
    }

    /** Adds the star, or replaces the row it has. */
    public void insert(StarFollowEntity entity) {
        ContentValues values = new ContentValues();
        values.put("sid", entity.getSid());
        values.put("name", entity.getName());
        values.put("avatar", entity.getAvatar());
        values.put("followTime", entity.getFollowTime());
        // Following a star again replaces its row by sid. With a newer followTime, the star moves
        // to the top of getAll.
        mDb.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mDb.notifyChanged(TABLE);
    }

    public int deleteBySid(int sid) {
        // This returns the number of rows removed, which is 0 when the star wasn't followed.
        // Observers are notified either way.
        int rows = mDb.getWritableDatabase().delete(TABLE, "sid = ?", new String[]{String.valueOf(sid)});
        mDb.notifyChanged(TABLE);
        return rows;
    }
}
