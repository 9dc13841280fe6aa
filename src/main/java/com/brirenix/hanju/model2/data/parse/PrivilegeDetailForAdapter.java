package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * One VIP privilege (bid) as its detail page shows it: icon, title, subtitle, intro and a large picture.
 * Passed to VipServiceDetailFragment in its arguments, so it is Serializable.
 */
public class PrivilegeDetailForAdapter implements Serializable {
    private int bid;
    private String icon;
    private String title;
    private String subTitle;
    private String intro;
    private String imageLarge;

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }
}
