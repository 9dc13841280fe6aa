/*
 * Stand-in for the share SDK's share content: what a share sends (title, description, link,
 * picture, and the text used for Weibo). Nothing is sent here; it is only carried.
 */
package com.ralmeza.common.share.bean;

public class ShareContent {

    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String weiboText;

    public ShareContent() {
    }

    public ShareContent(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWeiboText() {
        return weiboText;
    }

    public void setWeiboText(String weiboText) {
        this.weiboText = weiboText;
    }
}
