/*
 * Carries one short video between lists and players as plain mutable fields: its texts and
 * thumbnail, publish time, type, counts, part info, author, tags, thumbnail details and the
 * danmaku switch. Identity rests on gvid alone, since equals and hashCode read nothing else, so
 * collections treat items with the same gvid as one video whatever their other fields hold. Being
 * Serializable, it can be written whole with Java serialization, which also needs each non-null
 * object field to be serializable.
 */
package com.brirenix.hanju.model.db.bean;

import com.brirenix.hanju.model.bean.shortvideo.VideoCountInfo;
import com.brirenix.hanju.model.bean.shortvideo.VideoPhInfo;
import com.brirenix.hanju.model.net.bean.AuthorInfo;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model2.data.parse.SvrThumbInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A short video as the lists and players carry it. gvid identifies it (two items with the same
 * gvid are the same video); vid is the playable stream of its current part.
 */
public class HotVideoItem implements Serializable {
    private String gvid;
    private String vid;
    private String title;
    private String thumb;
    private String intro;
    /** 1: original work, 2: reposted. */
    private int copyright;
    /** Unix time in seconds. */
    private long publishTime;
    private int videoType;
    private int fid;
    private VideoCountInfo count;
    private VideoPhInfo paragraph;
    private AuthorInfo author;
    private List<VideoTag> tags;
    private SvrThumbInfo thumbInfo;
    /** Whether danmaku shows on this video (1) or not (0); lists give it once for all their items. */
    private int danmu;

    public String getGvid() {
        return gvid;
    }

    /**
     * Changes the item's identity as equals and hashCode see it.
     */
    public void setGvid(String gvid) {
        this.gvid = gvid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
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

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public VideoCountInfo getCount() {
        return count;
    }

    public void setCount(VideoCountInfo count) {
        this.count = count;
    }

    public VideoPhInfo getParagraph() {
        return paragraph;
    }

    public void setParagraph(VideoPhInfo paragraph) {
        this.paragraph = paragraph;
    }

    public AuthorInfo getAuthor() {
        return author;
    }

    public void setAuthor(AuthorInfo author) {
        this.author = author;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
    }

    public SvrThumbInfo getThumbInfo() {
        return thumbInfo;
    }

    public void setThumbInfo(SvrThumbInfo thumbInfo) {
        this.thumbInfo = thumbInfo;
    }

    /**
     * Two items match when their gvids are equal, with vid and the rest ignored: gvid "a" with vid
     * "1" equals gvid "a" with vid "2", and two items whose gvid is null are equal; null or an
     * object that is not a HotVideoItem gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HotVideoItem)) {
            return false;
        }
        return Objects.equals(gvid, ((HotVideoItem) o).gvid);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal gvids give equal hashes, and a null gvid hashes to 0; setting
        // a new gvid on an item already held as a hash key or set member leaves it filed under its
        // old hash.
        return Objects.hashCode(gvid);
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }
}
