/*
 * Bean of six fields, each with a plain getter and setter that does no checks.
 */
package com.brirenix.hanju.gift.bean;

public class SvrGift {
    
    /**
     * Fields default to 0 or null until their setters run.
     */
    private int t;
    private int gid;
    private int n;
    private String un;
    private String ua;
    /**
     * The only long field, so getDid and setDid use long while the rest are int or String.
     */
    private long did;

    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
}
