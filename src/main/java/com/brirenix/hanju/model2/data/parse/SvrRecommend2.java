package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of the recommend feed's blocks: banners (first page), the blocks, the "because you
 * follow" section, whether more block pages follow (more == 1), whether the short-video tab has
 * news (xspRemindUpdate == 1), the ad slot data (bdata) and the experiment group (ab400).
 */
@ServerData
public class SvrRecommend2 extends SvrBaseBean {
    private List<DramaAlbum> banners;
    private List<SvrRecommendBlock> blocks;
    private SvrFavorRelated favorRelated;
    private int more;
    private int xspRemindUpdate;
    private String bdata;
    private String ab400;

    public List<DramaAlbum> getBanners() {
        return banners;
    }

    public void setBanners(List<DramaAlbum> banners) {
        this.banners = banners;
    }

    public List<SvrRecommendBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<SvrRecommendBlock> blocks) {
        this.blocks = blocks;
    }

    public SvrFavorRelated getFavorRelated() {
        return favorRelated;
    }

    public void setFavorRelated(SvrFavorRelated favorRelated) {
        this.favorRelated = favorRelated;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public int getXspRemindUpdate() {
        return xspRemindUpdate;
    }

    public void setXspRemindUpdate(int xspRemindUpdate) {
        this.xspRemindUpdate = xspRemindUpdate;
    }

    public String getBdata() {
        return bdata;
    }

    public void setBdata(String bdata) {
        this.bdata = bdata;
    }

    public String getAb400() {
        return ab400;
    }

    public void setAb400(String ab400) {
        this.ab400 = ab400;
    }
}
