package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The message page's summary: the unread counts per kind and the conversations with their newest
 * message.
 */
@ServerData
public class SvrMessagePreviews extends SvrBaseBean {
    private MsgUnread unread;
    private List<MsgDialoguePreview> dialogues;

    public MsgUnread getUnread() {
        return unread;
    }

    public void setUnread(MsgUnread unread) {
        this.unread = unread;
    }

    public List<MsgDialoguePreview> getDialogues() {
        return dialogues;
    }

    public void setDialogues(List<MsgDialoguePreview> dialogues) {
        this.dialogues = dialogues;
    }
}
