package com.brirenix.hanju.model.bean;

/**
 * Base of the server replies parsed by Gson: the result code the server puts in every reply
 * (0 means success).
 */
public class BaseServerBean {

    protected int rescode;

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }
}
