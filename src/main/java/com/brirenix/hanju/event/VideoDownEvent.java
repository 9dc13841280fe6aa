/*
 * Carries one download status report for a video, keyed by sid and pid, with a state taken from
 * the STATE_ constants. Each constructor fills a different subset of fields, so any field a
 * constructor does not set keeps its Java default (0, null or false). The state is set at
 * construction and has no setter. Only the speed text, the piece count and the tkv flag can change
 * afterwards.
 */
package com.brirenix.hanju.event;

public class VideoDownEvent {

    public static final int STATE_FAIL = 1;//失败
    public static final int STATE_SUCCESS = 2;//成功
    public static final int STATE_DOWNLOADING = 3;//下载中
    public static final int STATE_FINISHING = 4;//视频数据全部下载完成，正在收尾
    public static final int STATE_STOP = 5;//停止

    /**
     * Every constructor overwrites this with the state passed in, expected to be one of the STATE_
     * values above.
     */
    private int state = -1;//当前状态
    private String sid;
    private String speedStr;
    private long totalLength;
    private long currentLength;
    private String pid;
    private int errorCode;
    /**
     * Stored as an int, not a boolean, and returned as an int by isM3u8().
     */
    private int isM3u8;
    private boolean tkv;//是否是tk参数
    private int piecesTotalCount;
    private int failPieceCount;

    public VideoDownEvent(int state, String sid, String pid) {
        this.state = state;
        this.sid = sid;
        this.pid = pid;
    }

    /**
     * Fills the error code and leaves the length, progress and speed fields at their defaults.
     */
    public VideoDownEvent(int state, String sid, String pid, int errorCode) {
        this.state = state;
        this.sid = sid;
        this.pid = pid;
        this.errorCode = errorCode;
    }

    /**
     * Carries the total length and the number of failed pieces; currentLength stays 0.
     */
    public VideoDownEvent(int state, String sid, String pid, long totalLength, int failPieceCount) {
        this.state = state;
        this.sid = sid;
        this.pid = pid;
        this.totalLength = totalLength;
        this.failPieceCount = failPieceCount;
    }

    /**
     * Full progress snapshot: lengths, piece count, speed text and flags. It leaves errorCode and
     * failPieceCount at 0.
     */
    public VideoDownEvent(int state, String sid, String pid, long totalLength, long currentLength, int isM3u8, int piecesTotalCount, String speedStr, boolean tkv) {
        this.state = state;
        this.sid = sid;
        this.pid = pid;
        this.totalLength = totalLength;
        this.currentLength = currentLength;
        this.isM3u8 = isM3u8;
        this.piecesTotalCount = piecesTotalCount;
        this.speedStr = speedStr;
        this.tkv = tkv;
    }

    public long getCurrentLength() {
        return currentLength;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public int getFailPieceCount() {
        return failPieceCount;
    }

    public String getPid() {
        return pid;
    }

    public int getPiecesTotalCount() {
        return piecesTotalCount;
    }

    public String getSid() {
        return sid;
    }

    public String getSpeedStr() {
        return speedStr;
    }

    public int getState() {
        return state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public boolean isTkv() {
        return tkv;
    }


    /**
     * One of only three setters. They let a sender update the speed, piece count and tkv values on
     * an event it already built.
     */
    public void setPiecesTotalCount(int piecesTotalCount) {
        this.piecesTotalCount = piecesTotalCount;
    }

    public void setSpeedStr(String speedStr) {
        this.speedStr = speedStr;
    }

    public void setTkv(boolean tkv) {
        this.tkv = tkv;
    }

    public int isM3u8() {
        return isM3u8;
    }


}
