/*
 * Describes one download entry stored as a LitePal row through DataSupport: the episode's ids, its
 * place in a series, the chosen level, byte counts, URLs and a state code. Callers fill the fields
 * through the setters, and two getters work out a value instead of reading a field. The state
 * field holds one of the four STATE_ constants and starts at STATE_IDLE for every new object.
 */
package com.brirenix.hanju.model.db.bean;

import com.brirenix.hanju.manager.account.AccountManager;
import com.ralmeza.common.base.annotation.Database;

import org.litepal.crud.DataSupport;

/**下载缓存
 */
@Database
public class DownloadCacheView extends DataSupport {
    /**
     * State codes start at 1, so a state of 0 matches none of them; as static constants they
     * belong to the class, not to any row.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_FINISH = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_PAUSE = 4;

    private String pid;
    private String subtitles;
    private String patches;
    private String src;
    private String sid;
    /**
     * Byte sizes are held as long, so counts past the int limit of about 2.1 billion still fit.
     */
    private long totalLength;
    private int serialNo;
    private int serialTotalNo;
    private String seriesName;
    private int level;
    private long cacheLength;
    private String fullUrl;
    private String thumb;
    /**
     * Kept as an int rather than a boolean, so callers compare its value themselves.
     */
    private int isM3u8;
    private int failPieceCount; // 失败分片数
    private int errorCode; // 错误码
    /**
     * Starts at STATE_IDLE, so a fresh entry on which setState was never called still reads as
     * idle, not as 0.
     */
    private int state = STATE_IDLE;

    /**
     * No value is set here, so it stays 0 until setAddTime is called.
     */
    private long addTime;

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getCacheLength() {
        return cacheLength;
    }

    public void setCacheLength(long cacheLength) {
        this.cacheLength = cacheLength;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getFailPieceCount() {
        return failPieceCount;
    }

    public void setFailPieceCount(int failPieceCount) {
        this.failPieceCount = failPieceCount;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public int getIsM3u8() {
        return isM3u8;
    }

    public void setIsM3u8(int isM3u8) {
        this.isM3u8 = isM3u8;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPatches() {
        return patches;
    }

    public void setPatches(String patches) {
        this.patches = patches;
    }

    /** Where DownloadTask puts the episode (computed from pid, not stored). */
    public String getCachePath() {
        // AccountManager is asked again on each call, so the path follows the current pid; set pid
        // before calling this.
        return AccountManager.getVideoPath(pid);
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public int getSerialTotalNo() {
        return serialTotalNo;
    }

    public void setSerialTotalNo(int serialTotalNo) {
        this.serialTotalNo = serialTotalNo;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public int getState() {
        return state;
    }

    /**
     * Accepts any int; nothing here checks that the value is one of the STATE_ constants.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * 1 when the video was cached at a quality only VIP users may play (blue light, level 10),
     * else 0. Worked out from level, so it is no column of its own.
     */
    public int getVideoQuality() {
        // Only a level of exactly 10 gives 1: level 10 gives 1, while 8 or 12 give 0.
        return level == 10 ? 1 : 0;
    }
}
