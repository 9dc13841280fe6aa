/*
 * Maps one series to a LitePal row and to JSON through Gson. It holds listing data such as name,
 * posters, rank and counts, plus detail parts kept as strings. Several fields go through
 * RawJsonAdapter rather than being handled as ordinary strings. saveBySid keys writes on sid,
 * updating any matching rows or inserting when none matched. The accessors are plain, except
 * getIsFinished, which turns the int finished value into a Boolean.
 */
package com.brirenix.hanju.model.db;

import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.Database;
import com.google.gson.annotations.JsonAdapter;

import org.litepal.crud.DataSupport;

/**
 * 剧列表结构
 *
 */
@Database
public class SeriesView extends DataSupport {

    /**
     * Gson handles this field through RawJsonAdapter, as it does stat, starInfo, scopeQualities
     * and relateRanking below.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String extData;
    /**
     * A new object starts with category 1 rather than the int default of 0, until a setter or
     * input replaces it.
     */
    private int category = 1;
    private int count;
    private int living;
    /**
     * Read by getIsFinished, where only the value 1 counts as finished.
     */
    private int finished;
    private int rank;
    private String name;
    private String shorthand;
    private long publishTime;
    private long updateTime;
    private String memo;
    private String poster;
    private String posterThumb;
    private String thumb;
    private String intro;
    private String crew;
    private String sid;
    private String source;
    private int totalCount;
    private boolean isPreview;
    private String scheduleInfo;

    @JsonAdapter(RawJsonAdapter.class)
    private String stat;
    @JsonAdapter(RawJsonAdapter.class)
    private String starInfo;
    @JsonAdapter(RawJsonAdapter.class)
    private String scopeQualities;
    @JsonAdapter(RawJsonAdapter.class)
    private String relateRanking;
    // The detail answer's state, kept by SvrSeriesDetail.saveToDB.
    private int resCode;
    /**
     * Like resCode, these fields have no getters or setters in this class.
     */
    private String showMessage;
    private int forum;
    private String forumMsg;

    public int getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public String getCrew() {
        return crew;
    }

    public String getExtData() {
        return extData;
    }

    public int getFinished() {
        return finished;
    }

    public String getIntro() {
        return intro;
    }

    public Boolean getIsFinished() {
        // Any value other than 1, such as 0 or 2, gives false; the result is boxed to Boolean and
        // is never null.
        return finished == 1 ? true : false;
    }

    public int getLiving() {
        return living;
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return name;
    }

    public String getPoster() {
        return poster;
    }

    public String getPosterThumb() {
        return posterThumb;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getRank() {
        return rank;
    }

    public String getRelateRanking() {
        return relateRanking;
    }

    public String getScheduleInfo() {
        return scheduleInfo;
    }

    public String getScopeQualities() {
        return scopeQualities;
    }

    public String getShorthand() {
        return shorthand;
    }

    public String getSid() {
        return sid;
    }

    public String getSource() {
        return source;
    }

    public String getStarInfo() {
        return starInfo;
    }

    public String getStat() {
        return stat;
    }

    public String getThumb() {
        return thumb;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void saveBySid() {
        // Updates all rows with this sid, and calls save only when updateAll reports that no rows
        // changed. A null sid is bound as the text "null".
        if (updateAll("sid = ?", "" + sid) <= 0) {
            save();
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCrew(String crew) {
        this.crew = crew;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLiving(int living) {
        this.living = living;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPosterThumb(String posterThumb) {
        this.posterThumb = posterThumb;
    }

    public void setPreview(boolean preview) {
        // This is the field that isPreview() returns.
        isPreview = preview;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRelateRanking(String relateRanking) {
        this.relateRanking = relateRanking;
    }

    public void setScheduleInfo(String scheduleInfo) {
        this.scheduleInfo = scheduleInfo;
    }

    public void setScopeQualities(String scopeQualities) {
        this.scopeQualities = scopeQualities;
    }

    public void setShorthand(String shorthand) {
        this.shorthand = shorthand;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStarInfo(String starInfo) {
        this.starInfo = starInfo;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
