/*
 * A serializable data holder for one message inside a MessagePackage, where it appears as
 * lastMessage. It has only fields with a getter and a setter each, and no logic or checks, so the
 * values read back are exactly the ones set.
 */
package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One message inside a folded message package: who sent it, when, and what it says (a comment or reply, or a like).
 */
@ServerData
public class FoldMessage implements Serializable {
    /**
     * This is a long, unlike commentId, which is an int.
     */
    private long msgId;
    /**
     * The sender's user id, shown next to fromNick and fromAvatar, which describe the same sender.
     */
    private int fromUid;
    private String fromNick;
    private String fromAvatar;
    private String content;
    /**
     * A long timestamp of the message. MessagePackage keeps its own time separately.
     */
    private long time;
    private int commentId;
    /**
     * The text of the thing the message refers to, kept beside the message's own content.
     */
    private String targetContent;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public void setTargetContent(String targetContent) {
        this.targetContent = targetContent;
    }
}
