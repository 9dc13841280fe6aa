package com.brirenix.hanju.gift.bean;

/**
 * The server's answer to a gift send: rescode 0 is sent (balance: the gold left); 50001 is a gold
 * balance the server doesn't agree with (the client then asks for the balance again).
 */
public class SvrGiftSendFeedback {

    private int rescode;
    private String msg;
    /** The sender's gold after the send. */
    private int balance;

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

    public int getBalance() {
        return balance;
    }

    @Override
    public String toString() {
        return "SvrGiftSendFeedback{rescode=" + rescode + ", msg=" + msg + ", balance=" + balance + "}";
    }
}
