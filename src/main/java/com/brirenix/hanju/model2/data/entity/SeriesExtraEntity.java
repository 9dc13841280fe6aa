package com.brirenix.hanju.model2.data.entity;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.parse.SvrForecast;

import java.util.List;

/**
 * The parts of a series' detail kept beside its series row and episodes (table series_extra, one
 * row per series id, kept as JSON): forecasts, tidbits, the upgrade hint, the flash video count,
 * the topic state and the board's type and messages.
 */
public class SeriesExtraEntity {
    private String sid;
    private List<SvrForecast> forecasts;
    private List<HotVideoItem> tidbits;
    private String upgradeInfo;
    private int flashCount;
    private int topicState;
    private int forumType;
    private String forumMsg;
    private String showMsg;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public List<SvrForecast> getForecasts() {
        return forecasts;
    }

    public void setForecasts(List<SvrForecast> forecasts) {
        this.forecasts = forecasts;
    }

    public List<HotVideoItem> getTidbits() {
        return tidbits;
    }

    public void setTidbits(List<HotVideoItem> tidbits) {
        this.tidbits = tidbits;
    }

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    public int getFlashCount() {
        return flashCount;
    }

    public void setFlashCount(int flashCount) {
        this.flashCount = flashCount;
    }

    public int getTopicState() {
        return topicState;
    }

    public void setTopicState(int topicState) {
        this.topicState = topicState;
    }

    public int getForumType() {
        return forumType;
    }

    public void setForumType(int forumType) {
        this.forumType = forumType;
    }

    public String getForumMsg() {
        return forumMsg;
    }

    public void setForumMsg(String forumMsg) {
        this.forumMsg = forumMsg;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }
}
