/*
 * A serializable holder for one folded row of messages, with plain getters and setters and no
 * logic. The newest message is a full FoldMessage in lastMessage, while count, userCount and
 * unread summarise the rest of the folded messages.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * Messages of one kind about one target, folded into a row: the newest message, how many there are, how many
 * people wrote them, and whether they are read.
 */
@ServerData
public class MessagePackage implements Serializable {
    /**
     * The package is identified by a String, while FoldMessage uses a long msgId.
     */
    private String packageId;
    private int msgType;
    /**
     * count is the number of messages folded in, and userCount below is the number of distinct
     * senders. With three likes from two people, count is 3 and userCount is 2.
     */
    private int count;
    private int userCount;
    /**
     * The getter for this boolean is isUnread rather than getUnread.
     */
    private boolean unread;
    private long time;
    /**
     * A String, while FoldMessage refers to its comment by an int commentId.
     */
    private String targetId;
    private String targetContent;
    private FoldMessage lastMessage;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * There is no setUserCount, so code using this class can only read the value.
     */
    public int getUserCount() {
        return userCount;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public void setTargetContent(String targetContent) {
        this.targetContent = targetContent;
    }

    public FoldMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(FoldMessage lastMessage) {
        this.lastMessage = lastMessage;
    }
}
