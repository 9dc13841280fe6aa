package com.brirenix.hanju.media.danmaku.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

/**
 * The answer of the danmaku settings request: rescode 0 with the settings in data.
 */
public class SvrDanmakuConfigResult extends SvrBaseBean {

    private SvrDanmakuConfig data;

    public SvrDanmakuConfig getData() {
        return data;
    }

    public void setData(SvrDanmakuConfig data) {
        this.data = data;
    }
}
