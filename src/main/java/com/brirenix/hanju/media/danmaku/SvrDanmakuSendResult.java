package com.brirenix.hanju.media.danmaku;

/** The server's answer to a danmaku send: rescode 0 and the new danmaku's id, or a message. */
public class SvrDanmakuSendResult {

    private int rescode;
    private String msg;
    private long did;

    public int getRescode() {
        return rescode;
    }

    public String getMsg() {
        return msg;
    }

    public long getDid() {
        return did;
    }
}
