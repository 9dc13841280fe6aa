package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of the recommend feed's media grid, whether more pages follow (more == 1), and the
 * danmaku switch the page's videos share (danmu).
 */
@ServerData
public class SvrRecommendMedias extends SvrBaseBean {
    private List<SvrRecommendMedia> medias;
    private int more;
    private int danmu;

    public List<SvrRecommendMedia> getMedias() {
        return medias;
    }

    public void setMedias(List<SvrRecommendMedia> medias) {
        this.medias = medias;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }
}
