/*
 * Event carrying the forum message text in forumMsg.
 */
package com.brirenix.hanju.event;

public class NoBBSEvent {
    public String forumMsg;

    public NoBBSEvent(String forumMsg) {
        this.forumMsg = forumMsg;
    }
}
