package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model.db.Cates;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.data.entity.SeriesExtraEntity;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A series' detail as the detail screens show it: the server's answer (rescode as code, the
 * series, its play items, board and messages) or the same put together from what the device
 * kept (series row, episodes and the extra: forecasts, tidbits, upgrade hint, counts).
 */
public class SeriesDetail {
    @SerializedName("rescode")
    private int code;
    private String message;
    private int status;
    private int type;
    private SeriesView2 series;
    private List<PlayItem> playItems;
    private List<SvrForecast> forecasts;
    private List<HotVideoItem> tidbits;
    private String upgradeInfo;
    private int flashCount;
    private int topicState;
    private int forum;
    private int forumType;
    private String forumMsg;
    private String showMsg;
    private int showVideo;
    private Cates discovery;
    /** The linked series (seasons) shown with this one; null when it has none. */
    private List<com.brirenix.hanju.model2.data.parse.SvrBucket> buckets;

    public List<com.brirenix.hanju.model2.data.parse.SvrBucket> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<com.brirenix.hanju.model2.data.parse.SvrBucket> buckets) {
        this.buckets = buckets;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SeriesView2 getSeriesView() {
        return series;
    }

    public void setSeries(SeriesView2 series) {
        this.series = series;
    }

    public List<PlayItem> getPlayItems() {
        return playItems;
    }

    public void setPlayItems(List<PlayItem> playItems) {
        this.playItems = playItems;
    }

    /** The episodes kept on the device, as the play items. */
    public void setEpisodes(List<PlayItem> episodes) {
        this.playItems = episodes;
    }

    public List<SvrForecast> getForecasts() {
        return forecasts;
    }

    public List<SvrForecast> getForecast() {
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

    public int getForum() {
        return forum;
    }

    public void setForum(int forum) {
        this.forum = forum;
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

    public int getShowVideo() {
        return showVideo;
    }

    public void setShowVideo(int showVideo) {
        this.showVideo = showVideo;
    }

    public Cates getDiscovery() {
        return discovery;
    }

    public void setDiscovery(Cates discovery) {
        this.discovery = discovery;
    }

    /** Takes the kept extra's parts (nothing when none was kept). */
    public void setExtra(SeriesExtraEntity extra) {
        if (extra == null) {
            return;
        }
        forecasts = extra.getForecasts();
        tidbits = extra.getTidbits();
        upgradeInfo = extra.getUpgradeInfo();
        flashCount = extra.getFlashCount();
        topicState = extra.getTopicState();
        forumType = extra.getForumType();
        forumMsg = extra.getForumMsg();
        showMsg = extra.getShowMsg();
    }

    /** The parts of this detail kept beside the series row and its episodes. */
    public SeriesExtraEntity toExtra(String sid) {
        SeriesExtraEntity extra = new SeriesExtraEntity();
        extra.setSid(sid);
        extra.setForecasts(forecasts);
        extra.setTidbits(tidbits);
        extra.setUpgradeInfo(upgradeInfo);
        extra.setFlashCount(flashCount);
        extra.setTopicState(topicState);
        extra.setForumType(forumType);
        extra.setForumMsg(forumMsg);
        extra.setShowMsg(showMsg);
        return extra;
    }

    /** The series recommended with this one, shown when its playing ends; null when none. */
    private com.brirenix.hanju.model2.data.parse.SvrPersonalRecommendBean personalRecommend;

    public com.brirenix.hanju.model2.data.parse.SvrPersonalRecommendBean getPersonalRecommend() {
        return personalRecommend;
    }

    public void setPersonalRecommend(com.brirenix.hanju.model2.data.parse.SvrPersonalRecommendBean personalRecommend) {
        this.personalRecommend = personalRecommend;
    }

    /** The series' actors (its stars); null when the answer names none. */
    private List<com.brirenix.hanju.model.db.Star> actors;

    public List<com.brirenix.hanju.model.db.Star> getActors() {
        return actors;
    }

    /** As getForum. */
    public int getForumId() {
        return getForum();
    }
}
