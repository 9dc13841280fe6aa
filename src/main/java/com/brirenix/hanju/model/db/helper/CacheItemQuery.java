package com.brirenix.hanju.model.db.helper;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ListResult;
import com.brirenix.hanju.download.DownloadTask;
import com.brirenix.hanju.model.bean.CacheItem;
import com.brirenix.hanju.model.bean.SelectableCacheItem;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * Reads the offline cache (the DownloadCacheView rows) as the cache lists show it. Each query is
 * a Single that runs its read when subscribed; a value that may be missing comes in a ListResult.
 */
public final class CacheItemQuery {

    private CacheItemQuery() {
    }

    /** One item per series with finished videos, in the order the series were first cached. */
    public static Single<List<CacheItem>> loadFinishedItems() {
        return Single.fromCallable(CacheItemQuery::finishedItems);
    }

    public static Single<List<CacheItem>> queryFinished() {
        return loadFinishedItems();
    }

    /**
     * The row of the unfinished downloads, or a null value when every video is finished. It is
     * named after the video downloading now, else the first one waiting; its status is 1 while a
     * video downloads or waits, otherwise that video's state (3 failed, 4 paused).
     */
    public static Single<ListResult<CacheItem>> loadUnfinishedItem() {
        return Single.fromCallable(() -> new ListResult<>(unfinishedItem()));
    }

    public static Single<ListResult<CacheItem>> queryUnfinished() {
        return loadUnfinishedItem();
    }

    /** Every unfinished download row, in the order they were added. */
    public static Single<ListResult<List<DownloadCacheView>>> loadUnfinishedRecords() {
        return Single.fromCallable(() -> new ListResult<>(
                MyApplication.getRoomDatabase().cacheVideoDao().getUnfinishedCaches()));
    }

    /** The finished videos of one series, by episode number. */
    public static Single<List<SelectableCacheItem>> query(String seriesId) {
        return Single.fromCallable(() -> {
            List<DownloadCacheView> rows = DataSupport.where("sid = ? and state = ?",
                    seriesId == null ? "" : seriesId, String.valueOf(DownloadCacheView.STATE_FINISH))
                    .order("serialNo").find(DownloadCacheView.class);
            List<SelectableCacheItem> items = new ArrayList<>();
            for (DownloadCacheView row : rows) {
                items.add(new SelectableCacheItem(row));
            }
            return items;
        });
    }

    static List<CacheItem> finishedItems() {
        List<DownloadCacheView> rows = DataSupport.where("state = ?", String.valueOf(DownloadCacheView.STATE_FINISH))
                .order("addTime, id").find(DownloadCacheView.class);
        Map<String, CacheItem> bySeries = new LinkedHashMap<>();
        for (DownloadCacheView row : rows) {
            String sid = row.getSid() == null ? "" : row.getSid();
            CacheItem item = bySeries.get(sid);
            if (item == null) {
                item = new CacheItem();
                item.setSeriesId(row.getSid());
                item.setSeriesName(row.getSeriesName());
                item.setEpisode(row.getSerialNo());
                item.setStatus(DownloadCacheView.STATE_FINISH);
                bySeries.put(sid, item);
            }
            item.setVideoCount(item.getVideoCount() + 1);
            item.setCacheLength(item.getCacheLength() + row.getCacheLength());
            item.setTotalLength(item.getTotalLength() + row.getTotalLength());
            item.getPidList().add(row.getPid());
        }
        return new ArrayList<>(bySeries.values());
    }

    static CacheItem unfinishedItem() {
        List<DownloadCacheView> rows = MyApplication.getRoomDatabase().cacheVideoDao().getUnfinishedCaches();
        if (rows.isEmpty()) {
            return null;
        }
        DownloadTask running = DownloadTask.getRunning();
        DownloadCacheView front = null;
        if (running != null) {
            for (DownloadCacheView row : rows) {
                if (running.getPid() != null && running.getPid().equals(row.getPid())) {
                    front = row;
                    break;
                }
            }
        }
        if (front == null) {
            for (DownloadCacheView row : rows) {
                if (row.getState() == DownloadCacheView.STATE_IDLE) {
                    front = row;
                    break;
                }
            }
        }
        if (front == null) {
            front = rows.get(0);
        }
        CacheItem item = new CacheItem();
        item.setSeriesId(front.getSid());
        item.setSeriesName(front.getSeriesName());
        item.setEpisode(front.getSerialNo());
        item.setStatus(front.getState());
        item.setCacheLength(front.getCacheLength());
        item.setTotalLength(front.getTotalLength());
        item.setVideoCount(rows.size());
        for (DownloadCacheView row : rows) {
            item.getPidList().add(row.getPid());
        }
        return item;
    }
}
