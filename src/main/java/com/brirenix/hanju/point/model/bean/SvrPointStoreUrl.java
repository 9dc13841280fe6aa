package com.brirenix.hanju.point.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * The address of the points mall page for the signed-in user.
 */
@ServerData
public class SvrPointStoreUrl extends SvrBaseBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
