package com.brirenix.hanju.model.db;

/**
 * One entry of the play history: the play item id (sid), its name and when it was played.
 * One row per sid and episode in the app database: the episode (seriesItemId), the position
 * reached in it (lastPlayTime) and its length (totalDuration), in the same unit; type tells a
 * series (TYPE_SERIES) from a short video (TYPE_SHORT_VIDEO).
 */
public class VideoPlayHistoryView {
    public static final int TYPE_SERIES = 0;
    public static final int TYPE_SHORT_VIDEO = 1;

    private String sid;
    private String name;
    private long updateTime;
    private String thumb;
    private int seriesItemId;
    private int lastPlayTime;
    private int totalDuration;
    private int type = TYPE_SERIES;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getSeriesItemId() {
        return seriesItemId;
    }

    public void setSeriesItemId(int seriesItemId) {
        this.seriesItemId = seriesItemId;
    }

    public int getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(int lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
