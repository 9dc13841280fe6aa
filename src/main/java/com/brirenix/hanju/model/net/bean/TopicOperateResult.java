package com.brirenix.hanju.model.net.bean;

/**
 * The answer to a moderator's delete or ban. type says which action it answers; a request that
 * failed to reach the server leaves rescode null.
 */
public class TopicOperateResult {

    public static final int OPERATE_DELETE_TOPIC = 1;
    public static final int OPERATE_DELETE_POST = 2;
    public static final int OPERATE_BAN_USER = 3;

    private Integer rescode;
    private String message;
    private int type;

    public Integer getRescode() {
        return rescode;
    }

    public void setRescode(Integer rescode) {
        this.rescode = rescode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
