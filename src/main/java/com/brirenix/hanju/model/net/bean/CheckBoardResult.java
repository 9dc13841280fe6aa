package com.brirenix.hanju.model.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer whether the signed-in user may create a topic on a board: rescode, whether
 * a phone must be bound first, whether the board and the user may add pictures or video, and the
 * text shown when the user may not.
 */
public class CheckBoardResult {
    private int rescode = -1;
    @SerializedName("isNeedBindMobile")
    private boolean needBindMobile;
    private boolean boardAllowMedia = true;
    private boolean userAllowMedia = true;
    private String userFailDoc = "";

    public int getRescode() {
        return rescode;
    }

    public boolean isNeedBindMobile() {
        return needBindMobile;
    }

    public boolean getBoardAllowMedia() {
        return boardAllowMedia;
    }

    public boolean getUserAllowMedia() {
        return userAllowMedia;
    }

    public String getUserFailDoc() {
        return userFailDoc;
    }
}
