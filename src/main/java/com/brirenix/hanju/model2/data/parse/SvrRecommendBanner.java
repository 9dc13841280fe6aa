package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A banner of a recommend or search page: its title, picture (imgUrl, or the media image when
 * there is one) and what a tap does (action with its data, for the referral navigator).
 */
@ServerData
public class SvrRecommendBanner implements Serializable {
    private String title;
    private String imgUrl;
    private int action;
    private String data;
    private SvrBannerMedia mediaInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public SvrBannerMedia getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(SvrBannerMedia mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
