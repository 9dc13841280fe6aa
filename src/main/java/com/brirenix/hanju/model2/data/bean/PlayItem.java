package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.PlayItemView;
import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.google.gson.annotations.JsonAdapter;

/**
 * One episode (play item) of a series as the detail and player screens show it: the server's
 * play item (pid, sid, serialNo, title, publishTime, srcUrl, sources, itemPatches, cache,
 * needLogin) plus the marks the lists read (type, flags, updateTime, available).
 */
public class PlayItem {
    private String pid;
    private String sid;
    private int serialNo;
    private String title;
    private long publishTime;
    private long updateTime;
    private String srcUrl;
    @JsonAdapter(RawJsonAdapter.class)
    private String sources;
    @JsonAdapter(RawJsonAdapter.class)
    private String itemPatches;
    private int cache;
    private boolean needLogin;
    /** The kind of the item (MediaUtils.isMainFeature tells the feature episodes). */
    private int type;
    /** Bit flags; bit 24 marks a freshly updated episode. */
    private long flags;
    private Boolean available;

    public PlayItem() {
    }

    /** The play item kept on the device. */
    public static PlayItem from(PlayItemView view) {
        if (view == null) {
            return null;
        }
        PlayItem item = new PlayItem();
        item.pid = view.getPid();
        item.sid = view.getSid();
        item.serialNo = view.getSerialNo();
        item.title = view.getTitle();
        item.publishTime = view.getPublishTime();
        item.srcUrl = view.getSrcUrl();
        item.sources = view.getSources();
        item.itemPatches = view.getItemPatches();
        item.cache = view.getCache();
        item.needLogin = view.isNeedLogin();
        return item;
    }

    /** This item as the device keeps it (under the series id given when it has none). */
    public PlayItemView toPlayItemView(String seriesId) {
        PlayItemView view = new PlayItemView();
        view.setPid(pid);
        view.setSid(sid != null ? sid : seriesId);
        view.setSerialNo(serialNo);
        view.setTitle(title);
        view.setPublishTime(publishTime);
        view.setSrcUrl(srcUrl);
        view.setSources(sources);
        view.setItemPatches(itemPatches);
        view.setCache(cache);
        view.setNeedLogin(needLogin);
        return view;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    /** The episode number (the serial number). */
    public int getEpisode() {
        return serialNo;
    }

    /** The episode number (the serial number). */
    public int getSeriesNo() {
        return serialNo;
    }

    /** The episode's id: its pid as a number, 0 when the pid isn't one. */
    public int getEpisodeId() {
        try {
            return pid == null ? 0 : Integer.parseInt(pid.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /** When the episode was last updated; its publish time when the server gives none. */
    public long getUpdateTime() {
        return updateTime != 0 ? updateTime : publishTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public String getItemPatches() {
        return itemPatches;
    }

    public void setItemPatches(String itemPatches) {
        this.itemPatches = itemPatches;
    }

    public int getCache() {
        return cache;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    /** Whether the episode can be played and cached: the server's mark, else it has an address. */
    public boolean isAvailable() {
        return available != null ? available : (srcUrl != null && !srcUrl.isEmpty()) || (sources != null && !sources.isEmpty());
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
