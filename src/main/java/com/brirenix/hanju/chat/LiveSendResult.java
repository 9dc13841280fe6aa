package com.brirenix.hanju.chat;

/** The answer to sending a chat message: rescode 0 and the new message's id, or a reason. */
public class LiveSendResult {
    private int rescode;
    private String msg;
    private long id;

    public int getRescode() {
        return rescode;
    }

    public String getMsg() {
        return msg;
    }

    public long getId() {
        return id;
    }
}
