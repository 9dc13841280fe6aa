/*
 * Holds a small result made of an int rescode, a text string and a long named ts, each 0 or null
 * until set, with plain getters and setters and no logic.
 */
package com.brirenix.hanju.model.net.bean;

import com.ralmeza.common.base.annotation.ServerData;

@ServerData
public class SimpleWVResult {
    private int rescode;
    private String text;
    private long ts;

    public int getRescode() {
        return rescode;
    }

    public String getText() {
        return text;
    }

    public long getTs() {
        return ts;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
