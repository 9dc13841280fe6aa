/*
 * Holds one short video's detail answer. It carries the HotVideoItem, its tags and paragraphs, a
 * play address kept beside the item, the related videos and the viewer's two marks. No method
 * checks or links these fields to each other. Each getter returns whatever was last stored in its
 * field.
 */
package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model.net.bean.VideoTag;

import java.util.List;

/**
 * The server's answer for one short video's detail: the video, its tags, its paragraphs (P),
 * the address it plays from, the videos related to it, and the viewer's like and collect marks.
 */
public class SvrShortVideo extends SvrBaseBean {
    private HotVideoItem video;
    private List<VideoTag> tags;
    private List<VideoParagraph> paragraphs;
    /**
     * The address is kept beside the video item, so a player reads it from here.
     */
    private String playUrl;
    /**
     * Uses the same item type as video, so related entries carry the same fields as the main
     * video.
     */
    private List<HotVideoItem> related;
    /**
     * Both marks are int flags rather than booleans. If the server sends no value, the field keeps
     * the Java default of 0.
     */
    private int liked;
    private int collected;

    public HotVideoItem getVideo() {
        return video;
    }

    public void setVideo(HotVideoItem video) {
        this.video = video;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
    }

    public List<VideoParagraph> getParagraphs() {
        return paragraphs;
    }

    public void setParagraphs(List<VideoParagraph> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public List<HotVideoItem> getRelated() {
        return related;
    }

    public void setRelated(List<HotVideoItem> related) {
        this.related = related;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }
}
