/*
 * Carries each element of an SvrDraftList page, which DraftListBean.getPageItems passes to the
 * draft list screens. It and its nested Cate and Count implement Serializable, so a whole draft,
 * with its category and counts, can go through Java serialization as one object. The outer class
 * has setters for editing in place, while Cate and Count have getters only, so code here cannot
 * change them once they are filled.
 */
package com.brirenix.hanju.contribute.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * A video draft stored on the server: its video (gvid once published), cover, title, length in
 * seconds, review status (0 reviewing, 1 passed, 3 rejected, with reviewInfo saying why), video
 * status (3: sync failed), when it was last submitted, its category, tags and counts.
 */
@ServerData
public class SvrVideoDraft implements Serializable {

    /**
     * An int, like SvrSubmitVideoBean.dvid, so a listed draft's id can be copied straight into a
     * resubmission.
     */
    private int dvid;
    private String gvid;
    private String title;
    private String thumb;
    private int length;
    private String intro;
    private int copyright;
    private int reviewStatus;
    private String reviewInfo;
    private int videoStatus;
    /**
     * Kept as the text the server sent; nothing here parses it into a time, so any sorting or
     * formatting is left to the caller.
     */
    private String lastSubmit;
    /**
     * Nothing here gives cate, tags or count a default, so each stays null until it is set. Read
     * them with a null check, unlike VideoDraftEntity.getLabelList, which returns an empty list
     * when there are no tags.
     */
    private Cate cate;
    private List<String> tags;
    private Count count;

    public int getDvid() {
        return dvid;
    }

    public void setDvid(int dvid) {
        this.dvid = dvid;
    }

    public String getGvid() {
        return gvid;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getCopyright() {
        return copyright;
    }

    public void setCopyright(int copyright) {
        this.copyright = copyright;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(String reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getLastSubmit() {
        return lastSubmit;
    }

    public void setLastSubmit(String lastSubmit) {
        this.lastSubmit = lastSubmit;
    }

    public Cate getCate() {
        return cate;
    }

    public void setCate(Cate cate) {
        this.cate = cate;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Count getCount() {
        return count;
    }

    public void setCount(Count count) {
        this.count = count;
    }

    /** The draft's category: its id and its shown name. */
    public static class Cate implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** What a published draft has gathered: plays, likes, posts and danmaku. */
    public static class Count implements Serializable {
        /**
         * Plain ints, so a count that was never filled reads as 0.
         */
        private int play;
        private int like;
        private int post;
        private int danmu;

        public int getPlay() {
            return play;
        }

        public int getLike() {
            return like;
        }

        public int getPost() {
            return post;
        }

        public int getDanmu() {
            return danmu;
        }
    }
}
