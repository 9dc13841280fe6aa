package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One option of a topic vote: its id, its text and its vote count; selected is the user's
 * choice on this device before the vote is sent (never sent by the server).
 */
@ServerData
public class SvrTopicVoteOption implements Serializable {
    private Integer oid;
    private String content;
    private Integer voteCount;
    private transient boolean selected;

    public Integer getOid() {
        return oid;
    }

    public void setOid(Integer oid) {
        this.oid = oid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(Integer voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
