/*
 * Maps one playlist video item to a LitePal row and to JSON through Gson. Apart from the plain
 * accessors, saveAllByPid writes a batch with pid as the key. Items already stored are
 * overwritten, and new ones are inserted.
 */
package com.brirenix.hanju.model.db;

import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.Database;
import com.google.gson.annotations.JsonAdapter;

import org.litepal.crud.DataSupport;

/**
 * 播放列表视频项
 */
@Database
public class PlayItemView extends DataSupport {

    /**
     * Gson reads and writes this field through RawJsonAdapter instead of its default string
     * handling; the same applies to sources.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String itemPatches;
    @JsonAdapter(RawJsonAdapter.class)
    private String sources;
    private long publishTime;
    private String pid;
    private int serialNo;
    private String srcUrl;
    private String title;
    private String sid;
    private int cache;
    private boolean needLogin;
    private int count;
    private long refreshTime;
    private String serialName;

    /** Saves the items, each replacing the row kept under its pid (one writer at a time). */
    public static synchronized void saveAllByPid(java.util.List<PlayItemView> items) {
        // A null list returns without writing anything.
        if (items == null) {
            return;
        }
        // Null items and items without a pid are skipped, so a list of three in which one pid is
        // null writes two items.
        for (PlayItemView item : items) {
            if (item != null && item.getPid() != null) {
                // saveOrUpdate updates the rows matching this pid, or inserts the item when none
                // match. The lock is on the PlayItemView class, so only callers of this method
                // wait for each other.
                item.saveOrUpdate("pid = ?", item.getPid());
            }
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public int getCache() {
        return cache;
    }

    public String getItemPatches() {
        return itemPatches;
    }

    public String getPid() {
        return pid;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public String getSid() {
        return sid;
    }

    public String getSources() {
        return sources;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    public void setItemPatches(String itemPatches) {
        this.itemPatches = itemPatches;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
