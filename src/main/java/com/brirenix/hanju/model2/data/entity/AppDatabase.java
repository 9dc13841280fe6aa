package com.brirenix.hanju.model2.data.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;

import com.brirenix.hanju.model2.data.entity.dao.CacheVideoDao;
import com.brirenix.hanju.model2.data.entity.dao.DanmakuOperationDao;
import com.brirenix.hanju.model2.data.entity.dao.FavoriteSeriesDao;
import com.brirenix.hanju.model2.data.entity.dao.FunctionEntranceDao;
import com.brirenix.hanju.model2.data.entity.dao.StarFollowDao;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;

import org.litepal.crud.LitePalStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own database: favorite series, play history, followed stars, the personal page's
 * function entrances, danmaku block keywords, web-video play records and the series last listed
 * (as the server's JSON), each in its table; cached videos (DownloadCacheView, a LitePal model) stay
 * in LitePal's table and are reached through {@link CacheVideoDao}. Written by hand over
 * SQLiteOpenHelper: the DAOs bind every value as a parameter, and their LiveData queries run
 * again on a background thread whenever their table changes.
 */
public class AppDatabase extends SQLiteOpenHelper {

    public static final String NAME = "hanju_app.db";
    private static final int VERSION = 2;

    public static final String TABLE_FAVORITE_SERIES = "favorite_series";
    public static final String TABLE_VIDEO_PLAY_HISTORY = "video_play_history";
    public static final String TABLE_STAR_FOLLOW = "star_follow";
    public static final String TABLE_FUNCTION_ENTRANCE = "function_entrance";
    public static final String TABLE_DANMAKU_KEYWORD = "danmaku_keyword";
    public static final String TABLE_PLAY_RECORD = "play_record";
    public static final String TABLE_SERIES = "series";

    private static volatile AppDatabase sInstance;

    private final Map<String, Set<Runnable>> mObservers = new ConcurrentHashMap<>();
    // one thread: the queries answer in the order of the changes, so an older answer never follows a newer one
    private final ExecutorService mQueryExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "app-db-query");
        thread.setDaemon(true);
        return thread;
    });

    private final Context mContext;
    private final LitePalStore.TableObserver mLitePalObserver = this::notifyChanged;
    private final CacheVideoDao mCacheVideoDao;
    private final FavoriteSeriesDao mFavoriteSeriesDao;
    private final VideoPlayHistoryDao mVideoPlayHistoryDao;
    private final StarFollowDao mStarFollowDao;
    private final FunctionEntranceDao mFunctionEntranceDao;
    private final DanmakuOperationDao mDanmakuOperationDao;

    /** The database of the application (a new application, as under test, gets its own). */
    public static AppDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppDatabase db = sInstance;
        if (db == null || db.mContext != appContext) {
            synchronized (AppDatabase.class) {
                db = sInstance;
                if (db == null || db.mContext != appContext) {
                    if (db != null) {
                        LitePalStore.removeObserver(db.mLitePalObserver);
                    }
                    db = new AppDatabase(appContext);
                    sInstance = db;
                }
            }
        }
        return db;
    }

    private AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
        mContext = context;
        mCacheVideoDao = new CacheVideoDao(this);
        mFavoriteSeriesDao = new FavoriteSeriesDao(this);
        mVideoPlayHistoryDao = new VideoPlayHistoryDao(this);
        mStarFollowDao = new StarFollowDao(this);
        mFunctionEntranceDao = new FunctionEntranceDao(this);
        mDanmakuOperationDao = new DanmakuOperationDao(this);
        // LitePal's tables (cached videos) tell their changes here too.
        LitePalStore.addObserver(mLitePalObserver);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE_SERIES + " ("
                + "sid TEXT NOT NULL PRIMARY KEY, name TEXT, image TEXT, thumb TEXT, "
                + "seriesItemId INTEGER NOT NULL DEFAULT 0, conerMemo TEXT, detailMemo TEXT, "
                + "updateTime INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_PLAY_HISTORY + " ("
                + "sid TEXT NOT NULL, name TEXT, thumb TEXT, "
                + "seriesItemId INTEGER NOT NULL DEFAULT 0, lastPlayTime INTEGER NOT NULL DEFAULT 0, "
                + "totalDuration INTEGER NOT NULL DEFAULT 0, type INTEGER NOT NULL DEFAULT 0, "
                + "updateTime INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (sid, seriesItemId))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_STAR_FOLLOW + " ("
                + "sid INTEGER NOT NULL PRIMARY KEY, name TEXT, avatar TEXT, "
                + "followTime INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FUNCTION_ENTRANCE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, entranceKey TEXT, name TEXT, title TEXT, "
                + "iconUrl TEXT, hot INTEGER NOT NULL DEFAULT 0, type INTEGER NOT NULL DEFAULT 0, "
                + "openMode INTEGER NOT NULL DEFAULT 0, action TEXT, extra TEXT, "
                + "sort INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DANMAKU_KEYWORD + " ("
                + "keyword TEXT NOT NULL PRIMARY KEY, addTime INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAY_RECORD + " ("
                + "sid TEXT NOT NULL PRIMARY KEY, pid TEXT, playTime INTEGER NOT NULL DEFAULT 0, "
                + "updateTime INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SERIES + " ("
                + "sid TEXT NOT NULL PRIMARY KEY, category INTEGER NOT NULL DEFAULT 0, "
                + "saveOrder INTEGER NOT NULL DEFAULT 0, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            // version 1 kept one play-history row per sid: its rows move to the table keyed by sid and episode
            db.execSQL("ALTER TABLE " + TABLE_VIDEO_PLAY_HISTORY + " RENAME TO video_play_history_v1");
            onCreate(db);
            db.execSQL("INSERT INTO " + TABLE_VIDEO_PLAY_HISTORY + " SELECT * FROM video_play_history_v1");
            db.execSQL("DROP TABLE video_play_history_v1");
        }
        onCreate(db);
    }

    public CacheVideoDao cacheVideoDao() {
        return mCacheVideoDao;
    }

    public FavoriteSeriesDao getFavoriteSeriesDao() {
        return mFavoriteSeriesDao;
    }

    public VideoPlayHistoryDao getVideoPlayHistoryDao() {
        return mVideoPlayHistoryDao;
    }

    public StarFollowDao getStarFollowDao() {
        return mStarFollowDao;
    }

    public FunctionEntranceDao getFunctionEntrance() {
        return mFunctionEntranceDao;
    }

    public DanmakuOperationDao getDanmakuOperationDao() {
        return mDanmakuOperationDao;
    }

    /** Tells the live queries of the table that its rows changed. */
    public void notifyChanged(String table) {
        Set<Runnable> observers = mObservers.get(table);
        if (observers != null) {
            for (Runnable observer : observers) {
                observer.run();
            }
        }
    }

    /**
     * A LiveData holding the query's answer while it has active observers, queried again on a
     * background thread each time the table changes.
     */
    public <T> LiveData<T> createLiveData(String table, Callable<T> query) {
        return new TableLiveData<>(table, query);
    }

    private final class TableLiveData<T> extends LiveData<T> {
        private final String mTable;
        private final Callable<T> mQuery;
        private final Runnable mRefresh = this::refresh;

        TableLiveData(String table, Callable<T> query) {
            mTable = table;
            mQuery = query;
        }

        @Override
        protected void onActive() {
            mObservers.computeIfAbsent(mTable, key -> new CopyOnWriteArraySet<>()).add(mRefresh);
            refresh();
        }

        @Override
        protected void onInactive() {
            Set<Runnable> observers = mObservers.get(mTable);
            if (observers != null) {
                observers.remove(mRefresh);
            }
        }

        private void refresh() {
            mQueryExecutor.execute(() -> {
                try {
                    postValue(mQuery.call());
                } catch (Exception e) {
                    throw new IllegalStateException("query of " + mTable + " failed", e);
                }
            });
        }
    }
}
