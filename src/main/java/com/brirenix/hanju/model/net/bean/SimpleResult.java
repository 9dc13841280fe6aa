package com.brirenix.hanju.model.net.bean;

/**
 * An answer that only says whether the request worked: rescode 0 is success.
 */
public class SimpleResult {

    private int rescode;
    private String message;

    public int getRescode() {
        return rescode;
    }

    public String getMessage() {
        return message;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
