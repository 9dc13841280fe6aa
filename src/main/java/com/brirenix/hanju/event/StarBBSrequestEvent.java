/*
 * Request event naming a sid and a page number, with a times counter starting at 0.
 */
package com.brirenix.hanju.event;

public class StarBBSrequestEvent {
    public int sid;
    public int page;
    public int times = 0;
    public StarBBSrequestEvent(int sid, int page) {
        this.sid = sid;
        this.page = page;
    }
}
