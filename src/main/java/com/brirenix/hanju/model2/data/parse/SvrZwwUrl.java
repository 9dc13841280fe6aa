package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The address of the game square page for the user; rescode 10001 when the user may not enter it.
 */
@ServerData
public class SvrZwwUrl extends SvrBaseBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
