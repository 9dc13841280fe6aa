/*
 * Holds one conversation row as plain mutable fields, each read and written only through its own
 * getter and setter, with no checks or derived values; being Serializable, it can travel whole in
 * a Java serialization stream.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One conversation of the message page: the other side, its newest message and the unread count.
 */
@ServerData
public class MsgDialoguePreview implements Serializable {
    /**
     * Identifies the conversation as text, apart from the numeric uid of the other side.
     */
    private String dialogueId;
    private int uid;
    private String nick;
    private String avatar;
    private String lastContent;
    /**
     * A long with no unit fixed here; an unset value stays 0.
     */
    private long time;
    /**
     * An unset count stays 0.
     */
    private int unread;

    public String getDialogueId() {
        return dialogueId;
    }

    public void setDialogueId(String dialogueId) {
        this.dialogueId = dialogueId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
