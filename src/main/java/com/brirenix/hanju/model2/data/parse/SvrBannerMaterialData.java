package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/** The material of a banner or ad: the address a tap on it opens. */
public class SvrBannerMaterialData implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
