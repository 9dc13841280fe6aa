package com.brirenix.hanju.model.db;

import com.google.gson.annotations.JsonAdapter;
import com.ralmeza.common.advertisement.RawJsonAdapter;

/**
 * A series as the newer API and the app database hand it around: id, name, cover, intro, rating,
 * episode counts, airing state and the short notes shown on cards.
 */
public class SeriesView2 {

    /** The series id. */
    private String sid;
    private String name;
    /** The cover image URL. */
    private String image;
    private String thumb;
    private String poster;
    private String intro;
    /** The rating in tenths (87 shows as 8.7). */
    private int rank;
    /** 1 while the series is airing live. */
    private int living;
    /** When the last episode came out (ms). */
    private long updateTime;
    private long publishTime;
    private int category;
    /** The series' counts as JSON ({"topic": 12, ...}), kept as the server wrote them. */
    @JsonAdapter(RawJsonAdapter.class)
    private String count;
    /** Episodes planned. */
    private int totalCount;
    /** 1 when all episodes are out. */
    private int finished;
    private int status;
    private String crew;
    /** The short note on the cover corner. */
    private String conerMemo;
    private String detailMemo;
    private String searchMemo;
    private String referral;
    private String scopeQualities;
    private int rated;
    private String rating;
    private String source;
    /** When new episodes come out, as text. */
    private String updateSchedule;
    /** 1 when the series has a new episode to show as updated. */
    private int updateState;
    private String tags;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLiving() {
        return living;
    }

    public void setLiving(int living) {
        this.living = living;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCrew() {
        return crew;
    }

    public void setCrew(String crew) {
        this.crew = crew;
    }

    public String getConerMemo() {
        return conerMemo;
    }

    public void setConerMemo(String conerMemo) {
        this.conerMemo = conerMemo;
    }

    public String getDetailMemo() {
        return detailMemo;
    }

    public void setDetailMemo(String detailMemo) {
        this.detailMemo = detailMemo;
    }

    public String getSearchMemo() {
        return searchMemo;
    }

    public void setSearchMemo(String searchMemo) {
        this.searchMemo = searchMemo;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getScopeQualities() {
        return scopeQualities;
    }

    public void setScopeQualities(String scopeQualities) {
        this.scopeQualities = scopeQualities;
    }

    public int getRated() {
        return rated;
    }

    public void setRated(int rated) {
        this.rated = rated;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUpdateSchedule() {
        return updateSchedule;
    }

    public void setUpdateSchedule(String updateSchedule) {
        this.updateSchedule = updateSchedule;
    }

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /** A one-line recommendation of the series shown in drama lists. */
    private String shorthand;

    public String getShorthand() {
        return shorthand;
    }

    public void setShorthand(String shorthand) {
        this.shorthand = shorthand;
    }
}
