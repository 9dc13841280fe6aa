/*
 * Describes one play source: source names and ids, offsets, patch and subtitle text, and a list of
 * levels, one per quality. Lookups go through levels: getTargetLevel picks the entry for a wanted
 * level, while isDownloadValid and isPlayValid check only the first entry for a full URL or a play
 * URL. The other methods are plain field access.
 */
package com.brirenix.hanju.model.db.bean;

import com.ralmeza.common.advertisement.RawJsonAdapter;
import com.ralmeza.common.base.annotation.ServerData;
import com.google.gson.annotations.JsonAdapter;

import java.util.List;

/**
 * 播放源
 */
@ServerData
public class PlayItemSource {
    private String page;
    private String src;
    private String srcName;
    private String vid;
    private int skip;
    private String scid;
    private int offset;
    private int rpFlag;
    private String playUrl;
    private String et;
    /**
     * patches and subtitles are bound through @JsonAdapter with RawJsonAdapter.
     */
    @JsonAdapter(RawJsonAdapter.class)
    private String patches;
    private String data;
    private int type;
    private String sourceJo;

    @JsonAdapter(RawJsonAdapter.class)
    private String subtitles;

    /**
     * May be null or empty when no levels were given; the three methods below that search or test
     * the list check for that first.
     */
    private List<PlayItemSourceLevel> levels;

    public String getData() {
        return data;
    }

    public String getEt() {
        return et;
    }

    public List<PlayItemSourceLevel> getLevels() {
        return levels;
    }

    public int getOffset() {
        return offset;
    }

    public String getPage() {
        return page;
    }

    public String getPatches() {
        return patches;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getRpFlag() {
        return rpFlag;
    }

    public String getScid() {
        return scid;
    }

    public int getSkip() {
        return skip;
    }

    public String getSourceJo() {
        return sourceJo;
    }

    public String getSrc() {
        return src;
    }

    public String getSrcName() {
        return srcName;
    }

    public String getSubtitles() {
        return subtitles;
    }

    /**
     * Returns the first entry whose level equals settingLevel, or null when the list is null,
     * empty or has no match. With levels 4 and 10, asking for 10 returns the second entry and
     * asking for 7 returns null; if two entries share a level, the earlier one wins.
     */
    public PlayItemSourceLevel getTargetLevel(int settingLevel) {
        if (levels == null || levels.size() == 0) {
            return null;
        }
        for (PlayItemSourceLevel level : levels) {
            if (level.getLevel() == settingLevel) {
                return level;
            }
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public String getVid() {
        return vid;
    }

    /**
     * Looks only at index 0, so a list whose first entry lacks a full URL is invalid even when a
     * later entry has one. The && order tests for null and emptiness before get(0) runs, so no
     * call reads an absent element.
     */
    public boolean isDownloadValid() {
        return levels != null
                && !levels.isEmpty()
                && levels.get(0) != null
                && levels.get(0).getFullUrl() != null;
    }

    /**
     * Makes the same checks as isDownloadValid but on the play URL, so a source can be playable
     * yet not downloadable, or the reverse.
     */
    public boolean isPlayValid() {
        return levels != null
                && !levels.isEmpty()
                && levels.get(0) != null
                && levels.get(0).getPlayUrl() != null;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public void setLevels(List<PlayItemSourceLevel> levels) {
        this.levels = levels;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPatches(String patches) {
        this.patches = patches;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setRpFlag(int rpFlag) {
        this.rpFlag = rpFlag;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public void setSourceJo(String sourceJo) {
        this.sourceJo = sourceJo;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
