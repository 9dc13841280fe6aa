package com.brirenix.hanju.model2.data.bean;

/**
 * The outcome of joining (following) or leaving a star's fan club: the star (sid), which of the
 * two was asked (isFollow) and the server's code (0 success; the other codes are the server's
 * rescodes, e.g. 10001 login expired).
 */
public class FollowResult {
    private int sid;
    private boolean isFollow;
    private int code;
    private String message;

    public FollowResult() {
    }

    public FollowResult(int sid, boolean isFollow, int code, String message) {
        this.sid = sid;
        this.isFollow = isFollow;
        this.code = code;
        this.message = message;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** The server's code (the other name of getCode). */
    public int getResultCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The user's fan data in the star's club after joining, when the answer carries it. */
    private com.brirenix.hanju.model2.data.parse.SvrStarFan joinInfo;

    public com.brirenix.hanju.model2.data.parse.SvrStarFan getJoinInfo() {
        return joinInfo;
    }

    public void setJoinInfo(com.brirenix.hanju.model2.data.parse.SvrStarFan joinInfo) {
        this.joinInfo = joinInfo;
    }
}
