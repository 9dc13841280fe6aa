package com.brirenix.hanju.media.danmaku;

/**
 * One danmaku item of a SvrDanmakuList batch as the server sends it: its id, text, time on the
 * video axis (seconds), type and colour (fc, 0xRRGGBB, as SvrDanmaku names it).
 */
public class SvrDanmakuV2 {

    private long did;
    private String con;
    private int t;
    private int tp;
    private int fc;

    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public String getCon() {
        return con;
    }

    public void setCon(String con) {
        this.con = con;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public int getFc() {
        return fc;
    }

    public void setFc(int fc) {
        this.fc = fc;
    }
}
