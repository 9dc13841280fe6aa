package com.brirenix.hanju.model2.data.entity.dao;

import androidx.lifecycle.LiveData;

import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.model2.data.entity.AppDatabase;

import org.litepal.crud.DataSupport;
import org.litepal.crud.LitePalStore;

import java.util.List;

/**
 * The cached (offline) videos. DownloadCacheView is a LitePal model, so its rows stay in
 * LitePal's table, which the player's older controllers read too; this DAO reads and writes that
 * table through LitePal, and its live list hears of every change to it.
 */
public class CacheVideoDao {
    private static final String ADD_ORDER = "addTime, id";

    private final AppDatabase mDb;

    public CacheVideoDao(AppDatabase db) {
        mDb = db;
    }

    /** Every cached video in the order they were added, again after each change. */
    public LiveData<List<DownloadCacheView>> queryAll() {
        return mDb.createLiveData(LitePalStore.tableName(DownloadCacheView.class),
                () -> DataSupport.order(ADD_ORDER).find(DownloadCacheView.class));
    }

    public DownloadCacheView findByPid(String pid) {
        return DataSupport.where("pid = ?", pid == null ? "" : pid).findFirst(DownloadCacheView.class);
    }

    public DownloadCacheView findBySerialNo(String sid, int serialNo) {
        return DataSupport.where("sid = ? and serialNo = ?", sid == null ? "" : sid, String.valueOf(serialNo))
                .findFirst(DownloadCacheView.class);
    }

    /** The waiting video added first, or null when none waits. */
    public DownloadCacheView findNextWaiting() {
        return DataSupport.where("state = ?", String.valueOf(DownloadCacheView.STATE_IDLE))
                .order(ADD_ORDER).findFirst(DownloadCacheView.class);
    }

    /** Videos of the series cached or being cached. */
    public int countBySid(String sid) {
        return DataSupport.where("sid = ?", sid == null ? "" : sid).count(DownloadCacheView.class);
    }

    /** Videos waiting for or in download. */
    public int getDownloadingCount() {
        return DataSupport.where("state = ?", String.valueOf(DownloadCacheView.STATE_IDLE)).count(DownloadCacheView.class);
    }

    /** Videos not finished yet (waiting, failed or paused). */
    public List<DownloadCacheView> getUnfinishedCaches() {
        return DataSupport.where("state != ?", String.valueOf(DownloadCacheView.STATE_FINISH))
                .order(ADD_ORDER).find(DownloadCacheView.class);
    }

    /** Adds the video, or updates its row when it has one. */
    public void insert(DownloadCacheView cacheView) {
        cacheView.save();
    }

    /** Writes every field of the video into its row (found by pid when the object wasn't read from the table). */
    public void update(DownloadCacheView cacheView) {
        if (cacheView.isSaved()) {
            cacheView.save();
        } else {
            cacheView.saveOrUpdate("pid = ?", cacheView.getPid() == null ? "" : cacheView.getPid());
        }
    }

    public int deleteByPid(String pid) {
        return DataSupport.deleteAll(DownloadCacheView.class, "pid = ?", pid == null ? "" : pid);
    }

    public int deleteByPids(List<String> pids) {
        int rows = 0;
        if (pids != null) {
            for (String pid : pids) {
                rows += deleteByPid(pid);
            }
        }
        return rows;
    }

    public int deleteBySid(String sid) {
        return DataSupport.deleteAll(DownloadCacheView.class, "sid = ?", sid == null ? "" : sid);
    }
}
