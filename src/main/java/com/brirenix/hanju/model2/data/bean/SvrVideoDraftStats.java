package com.brirenix.hanju.model2.data.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * How many drafts the signed-in user has on the server: in all, waiting for review, accepted and
 * rejected.
 */
@ServerData
public class SvrVideoDraftStats implements Serializable {

    private int total;
    private int wait;
    private int accept;
    private int reject;

    public int getTotal() {
        return total;
    }

    public int getWait() {
        return wait;
    }

    public int getAccept() {
        return accept;
    }

    public int getReject() {
        return reject;
    }
}
