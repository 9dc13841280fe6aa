package com.brirenix.hanju.model2.data.parse;

import com.google.gson.JsonElement;

/**
 * A server reply whose payload comes wrapped: the result code, a message, and the payload in
 * "data" (a JSON value), which BeanParser turns into the bean the caller asks for.
 */
public class SvrEncryptedBaseBean {
    private int rescode;
    private String msg;
    private JsonElement data;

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

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
