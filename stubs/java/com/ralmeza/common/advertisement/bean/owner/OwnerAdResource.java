/*
 * Stand-in for the own-ad service's ad resource (ad services are not part of this build; no ad
 * ever arrives): its material id, picture, link, action and the JSON data it carries.
 */
package com.ralmeza.common.advertisement.bean.owner;

public class OwnerAdResource {

    private int mid;
    private String imageUrl;
    private String url;
    private int action;
    private String data;

    public int getMid() {
        return mid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}
