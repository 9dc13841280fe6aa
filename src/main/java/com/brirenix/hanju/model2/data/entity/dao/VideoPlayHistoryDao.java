package com.brirenix.hanju.model2.data.entity.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model2.data.entity.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The play history of the app database, one row per sid and episode (seriesItemId), newest first.
 * A sid's own look-ups and the lists give the series' newest row; the paged queries take the
 * number of series to skip and return one page of {@link #PAGE_SIZE}.
 */
public class VideoPlayHistoryDao {
    public static final int PAGE_SIZE = 20;
    private static final String TABLE = AppDatabase.TABLE_VIDEO_PLAY_HISTORY;
    private static final String NEWEST_FIRST = "updateTime DESC";

    private final AppDatabase mDb;

    public VideoPlayHistoryDao(AppDatabase db) {
        mDb = db;
    }

    /** The series' newest row (the episode played last), or null. */
    public VideoPlayHistoryView findBySid(String sid) {
        return first("sid = ?", new String[]{sid == null ? "" : sid});
    }

    public VideoPlayHistoryView findLatestBySid(String sid) {
        return findBySid(sid);
    }

    public VideoPlayHistoryView getPlayHistory(String sid) {
        return findBySid(sid);
    }

    /** The history of episode serialNo of the series, else null. */
    public VideoPlayHistoryView findBySidAndSerial(String sid, int serialNo) {
        return first("sid = ? AND seriesItemId = ?", new String[]{sid == null ? "" : sid, String.valueOf(serialNo)});
    }

    /** The entry played last, of any type, or null when the history is empty. */
    public VideoPlayHistoryView getLatestHistory() {
        return first(null, null);
    }

    /** One page of series history, one row per series, skipping offset series. */
    public List<VideoPlayHistoryView> querySeriesHistory(int offset) {
        return page(VideoPlayHistoryView.TYPE_SERIES, offset);
    }

    /** One page of short-video history, one row per sid, skipping offset sids. */
    public List<VideoPlayHistoryView> queryShortVideoHistory(int offset) {
        return page(VideoPlayHistoryView.TYPE_SHORT_VIDEO, offset);
    }

    public List<VideoPlayHistoryView> getSeriesData(int offset) {
        return querySeriesHistory(offset);
    }

    /** Adds the entry, or replaces the row of its sid and episode. */
    public void insert(VideoPlayHistoryView view) {
        ContentValues values = new ContentValues();
        values.put("sid", view.getSid() == null ? "" : view.getSid());
        values.put("name", view.getName());
        values.put("thumb", view.getThumb());
        values.put("seriesItemId", view.getSeriesItemId());
        values.put("lastPlayTime", view.getLastPlayTime());
        values.put("totalDuration", view.getTotalDuration());
        values.put("type", view.getType());
        values.put("updateTime", view.getUpdateTime());
        mDb.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        mDb.notifyChanged(TABLE);
    }

    /** Removes every row of the view's sid (all the series' episodes). */
    public void delete(VideoPlayHistoryView view) {
        if (view == null) {
            return;
        }
        mDb.getWritableDatabase().delete(TABLE, "sid = ?", new String[]{view.getSid() == null ? "" : view.getSid()});
        mDb.notifyChanged(TABLE);
    }

    public void deleteAll() {
        mDb.getWritableDatabase().delete(TABLE, null, null);
        mDb.notifyChanged(TABLE);
    }

    private List<VideoPlayHistoryView> page(int type, int offset) {
        // per sid, the row with the newest updateTime (SQLite takes a bare column from the MAX row)
        return query(new String[]{"*", "MAX(updateTime)"}, "type = ?", new String[]{String.valueOf(type)}, "sid",
                Math.max(0, offset) + "," + PAGE_SIZE);
    }

    private VideoPlayHistoryView first(String where, String[] args) {
        List<VideoPlayHistoryView> list = query(null, where, args, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private List<VideoPlayHistoryView> query(String[] columns, String where, String[] args, String groupBy, String limit) {
        List<VideoPlayHistoryView> list = new ArrayList<>();
        try (Cursor c = mDb.getReadableDatabase().query(TABLE, columns, where, args, groupBy, null, NEWEST_FIRST, limit)) {
            while (c.moveToNext()) {
                VideoPlayHistoryView view = new VideoPlayHistoryView();
                view.setSid(c.getString(c.getColumnIndexOrThrow("sid")));
                view.setName(c.getString(c.getColumnIndexOrThrow("name")));
                view.setThumb(c.getString(c.getColumnIndexOrThrow("thumb")));
                view.setSeriesItemId(c.getInt(c.getColumnIndexOrThrow("seriesItemId")));
                view.setLastPlayTime(c.getInt(c.getColumnIndexOrThrow("lastPlayTime")));
                view.setTotalDuration(c.getInt(c.getColumnIndexOrThrow("totalDuration")));
                view.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                view.setUpdateTime(c.getLong(c.getColumnIndexOrThrow("updateTime")));
                list.add(view);
            }
        }
        return list;
    }
}
