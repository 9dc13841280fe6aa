package com.brirenix.hanju.module.screenshot;

/**
 * The fields of a screenshot report; a field left unset stays out of the JSON.
 */
public class ScreenshotReportData {

    /** 1 once the splash ad's load result has arrived (welcome screen). */
    private Integer carp;

    public Integer getCarp() {
        return carp;
    }

    public void setCarp(int carp) {
        this.carp = carp;
    }

    /** Search history words (search screens). */
    private java.util.List<String> history;
    /** Names of the series visible in the list (search results). */
    private java.util.List<String> sns;

    public java.util.List<String> getHistory() {
        return history;
    }

    public void setHistory(java.util.List<String> history) {
        this.history = history;
    }

    public java.util.List<String> getSns() {
        return sns;
    }

    public void setSns(java.util.List<String> sns) {
        this.sns = sns;
    }

    /** 1 when the series has live programs, else 0; null when not known. */
    private Integer live;
    /** The series' board state (1 when it has a board). */
    private Integer forum;

    public Integer getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public Integer getForum() {
        return forum;
    }

    public void setForum(int forum) {
        this.forum = forum;
    }

    /** How many danmaku the video showed when the screenshot was taken. */
    private Integer danmu;

    public Integer getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }
}
