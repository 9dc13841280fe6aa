/*
 * Holds the share URL the server returns for a topic, set and read through one setter and getter.
 */
package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

/**
 * The address a topic is shared under.
 */
public class SvrTopicShareLinkBean extends SvrBaseBean {
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
