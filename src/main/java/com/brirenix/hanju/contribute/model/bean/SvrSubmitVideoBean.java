/*
 * A plain mutable holder that DraftApi.reDraftVideo sends whole as its request body; callers fill
 * it through the setters before the call. Nothing here checks or defaults the values, so any int
 * left unset goes as 0 and any unset string or tag list goes as null.
 */
package com.brirenix.hanju.contribute.model.bean;

import java.util.List;

/**
 * What is sent to submit a server draft again: the draft id and the edited title, cover, tags,
 * length, intro, copyright (1 own work, 2 from others) and category.
 */
public class SvrSubmitVideoBean {

    /**
     * An int, like SvrVideoDraft.getDvid, so the id of a listed server draft can be set here
     * directly for resubmission.
     */
    private int dvid;
    private String title;
    private String cover;
    /**
     * Held as a list, whereas VideoDraftEntity stores its tags as one JSON string and converts
     * them in getLabelList.
     */
    private List<String> tags;
    private int length;
    private String intro;
    private int copyright;
    private int cateId;

    public int getDvid() {
        return dvid;
    }

    public void setDvid(int dvid) {
        this.dvid = dvid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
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

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }
}
