package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model2.data.bean.SvrGifImage;
import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * What a banner shows besides its plain picture: an image (maybe animated) and a caption.
 */
@ServerData
public class SvrBannerMedia implements Serializable {
    private SvrGifImage image;
    private String text;

    public SvrGifImage getImage() {
        return image;
    }

    public void setImage(SvrGifImage image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
