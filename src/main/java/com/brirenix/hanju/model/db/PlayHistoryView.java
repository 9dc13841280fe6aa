/*
 * Stores watch-history records in a LitePal table. saveBySid keys each write on the show's sid.
 * Each record holds the last played item, play and click times, a count and a pursuit value.
 */
package com.brirenix.hanju.model.db;

import com.ralmeza.common.base.annotation.Database;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 观看记录
 *
 */
@Database
public class PlayHistoryView extends DataSupport {

    /**
     * The column default of 1 applies in the database, but a Java object starts with 0 in this
     * field until setPursuit is called.
     */
    @Column(defaultValue = "1")
    private int pursuit;
    private long lastPlayEndTime;   // 最后一次播放结束时间
    private long lastClickTime; //最后一次点击时间
    private int seriesItemId;    // 最后一次播放的剧集项 id
    private int count;
    private int lastPlayTime;
    private String name;
    private int id;
    private String sid;
    private String thumb;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public long getLastPlayEndTime() {
        return lastPlayEndTime;
    }

    public int getLastPlayTime() {
        return lastPlayTime;
    }

    public String getName() {
        return name;
    }

    public int getPursuit() {
        return pursuit;
    }

    public int getSeriesItemId() {
        return seriesItemId;
    }

    public String getSid() {
        return sid;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Updates every row whose sid matches and inserts a new row only when updateAll changed none,
     * so repeated calls for the same sid never add copies. The concatenation binds a null sid as
     * the text "null".
     */
    public void saveBySid() {
        if (updateAll("sid = ?", "" + sid) <= 0) {
            save();
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public void setLastPlayEndTime(long lastPlayEndTime) {
        this.lastPlayEndTime = lastPlayEndTime;
    }

    public void setLastPlayTime(int lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPursuit(int pursuit) {
        this.pursuit = pursuit;
    }

    public void setSeriesItemId(int seriesItemId) {
        this.seriesItemId = seriesItemId;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
