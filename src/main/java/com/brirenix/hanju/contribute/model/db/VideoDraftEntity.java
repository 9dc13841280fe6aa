package com.brirenix.hanju.contribute.model.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A video draft kept on the device until it is uploaded and submitted: whose it is, the video and
 * cover files, the form (title, summary, tags, category, copyright, the star it is for), times,
 * and its upload state: 0 waiting or uploading, 1 submitted, 2 failed, 3 paused. Once the files
 * are uploaded their addresses are kept, so a retry sends only what is missing.
 */
public class VideoDraftEntity extends DataSupport {

    private long draftId;
    private String uid;
    private String videoPath;
    private int length;
    private String coverPath;
    private String title;
    private int type;
    /** The tags, as a JSON array (the store keeps plain values only). */
    private String labels;
    private String summary;
    private int copyright;
    private int hitStarId;
    private long createTime;
    private long lastUpdateTime;
    private int state;
    private String videoUrl;
    private String coverUrl;

    public long getDraftId() {
        return draftId;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getLabelList() {
        if (labels == null || labels.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> list = new Gson().fromJson(labels, new TypeToken<List<String>>() {
        }.getType());
        return list != null ? list : new ArrayList<>();
    }

    public void setLabelList(List<String> labelList) {
        this.labels = labelList == null ? null : new Gson().toJson(labelList);
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCopyright() {
        return copyright;
    }

    public void setCopyright(int copyright) {
        this.copyright = copyright;
    }

    public int getHitStarId() {
        return hitStarId;
    }

    public void setHitStarId(int hitStarId) {
        this.hitStarId = hitStarId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
