package com.brirenix.hanju.module.screenshot;

/**
 * What a screen reports with a screenshot taken on it: the page name, a JSON report made by
 * {@link ScreenshotDataBuilder}.
 */
public class ScreenShotData {

    private final String page;
    private String reportData;
    /** A screen that shows no reportable content (a picture viewer) turns screenshot reports off. */
    private boolean enabled = true;

    public ScreenShotData(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    public String getReportData() {
        return reportData;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** As setReportData. */
    public void addReportData(String reportData) {
        setReportData(reportData);
    }

    /** As getReportData. */
    public String getData() {
        return getReportData();
    }

    /** As setReportData. */
    public void setData(String reportData) {
        setReportData(reportData);
    }

    /** What kind of page of its screen it is (e.g. "zy", "film" for a category page). */
    private String pageType;

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /** The series shown, as built by ScreenshotDataBuilder: reported with the screenshot. */
    public void setSnsData(String snsData) {
        addReportData(snsData);
    }

    /** Whether the screenshot's share actions are offered (the screenshot itself is still taken). */
    private boolean shareEnabled = true;

    public boolean getShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    /** The series on screen, reported with the screenshot. */
    private String sid;
    private String seriesName;
    private int seriesId;
    private int favorite;
    private long playPosition;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    /** 1 when the series is among the user's favourites, else 0. */
    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    /** Play position of the video on screen, in seconds. */
    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    /** Whether the screenshot may be shared (as setShareEnabled). */
    public void setShareAllowed(boolean shareAllowed) {
        setShareEnabled(shareAllowed);
    }

    /** Set when the screenshot was taken outside the page's forum tab. */
    private boolean notInForumTab;

    public boolean isNotInForumTab() {
        return notInForumTab;
    }

    public void setNotInForumTab(boolean notInForumTab) {
        this.notInForumTab = notInForumTab;
    }
}
