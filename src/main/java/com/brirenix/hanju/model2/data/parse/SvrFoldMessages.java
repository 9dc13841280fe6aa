package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of the messages folded into a package; more is 1 when pages follow.
 */
@ServerData
public class SvrFoldMessages extends SvrBaseBean {
    private List<FoldMessage> messages;
    private int more;

    public List<FoldMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<FoldMessage> messages) {
        this.messages = messages;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }
}
