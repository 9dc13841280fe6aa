/*
 * A row of the offline cache list: the series it belongs to, its status, its video count and byte
 * lengths, and a list of pid strings. Several getters are second names for one field (getSid,
 * getName, getEpisodeIndex, getCachedCount), so both names always read the same value; ticking
 * comes from SelectableItem.
 */
package com.brirenix.hanju.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the offline cache list: a series whose cached videos are finished (status 2, with
 * their count and total size), or the row of the unfinished downloads (status 1 downloading or
 * waiting, 3 failed, 4 paused), named after the episode in front.
 */
public class CacheItem extends SelectableItem {
    private String seriesId;
    private String seriesName;
    private int episode;
    private int status;
    private int videoCount;
    private long cacheLength;
    private long totalLength;
    /**
     * Never null: it starts empty and setPidList turns null into a new empty list, so callers can
     * iterate without a check. getPidList hands out this same list, so changes made through it
     * change the row.
     */
    private List<String> pidList = new ArrayList<>();

    public String getSeriesId() {
        return seriesId;
    }

    public String getSid() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getEpisode() {
        return episode;
    }

    public int getEpisodeIndex() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getCachedCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public long getCacheLength() {
        return cacheLength;
    }

    public void setCacheLength(long cacheLength) {
        this.cacheLength = cacheLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public List<String> getPidList() {
        return pidList;
    }

    public void setPidList(List<String> pidList) {
        this.pidList = pidList == null ? new ArrayList<>() : pidList;
    }

    /**
     * Flips the tick through setSelected rather than the inherited field, so an override of
     * setSelected also sees toggles.
     */
    public void toggleSelected() {
        setSelected(!isSelected());
    }
}
