package com.brirenix.hanju.gift.bean;

/**
 * The server's answer to a gift send: rescode 0 is sent; 50001 is a gold balance the server
 * doesn't agree with (the client then asks for the balance again).
 */
public class SvrGiftSendFeedback {

    private int rescode;
    private String msg;

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "SvrGiftSendFeedback{rescode=" + rescode + ", msg=" + msg + "}";
    }
}
