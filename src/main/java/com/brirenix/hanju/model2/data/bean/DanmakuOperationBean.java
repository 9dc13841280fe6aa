package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;

/**
 * Request body of a like or dislike of one danmaku: the play id of the video it was sent on and the
 * danmaku's id.
 */
public class DanmakuOperationBean implements Serializable {
    private String pid;
    private Long did;

    public DanmakuOperationBean(String pid, Long did) {
        this.pid = pid;
        this.did = did;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
        this.did = did;
    }
}
