package com.brirenix.hanju.chat.bean;

/**
 * One live chat message: the sender's name (un), the text (val) and its colour (c, RGB without
 * alpha; a sent message carries its message type there).
 */
public class SvrLiveMessage {
    private String un;
    private String val;
    private int c;

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }
}
