package com.brirenix.hanju.media.danmaku.bean;

import java.io.Serializable;

/**
 * A danmaku as the server's third danmaku format gives it: its id, text, time (ms into the
 * episode), type (1 scroll, 2 top, 3 bottom, 4 centre), font size, start and end colours, quality
 * tier (90 high, 70 middle, 30 low, others ordinary) and like count.
 */
public class SvrDanmakuV3 implements Serializable {
    private Long did;
    private String con;
    private int t;
    private int tp;
    private Integer fs;
    private Integer sc;
    private Integer ec;
    private int qua;
    private int lc;

    public Long getDid() {
        return did;
    }

    public void setDid(Long did) {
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

    public Integer getFs() {
        return fs;
    }

    public void setFs(Integer fs) {
        this.fs = fs;
    }

    public Integer getSc() {
        return sc;
    }

    public void setSc(Integer sc) {
        this.sc = sc;
    }

    public Integer getEc() {
        return ec;
    }

    public void setEc(Integer ec) {
        this.ec = ec;
    }

    public int getQua() {
        return qua;
    }

    public void setQua(int qua) {
        this.qua = qua;
    }

    /** How many users liked it. */
    public int getLc() {
        return lc;
    }

    public void setLc(int lc) {
        this.lc = lc;
    }
}
