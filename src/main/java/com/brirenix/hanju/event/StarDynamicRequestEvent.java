/*
 * Request event for a sid's items in a given sort order, starting at offset and taking count;
 * times starts at 0.
 */
package com.brirenix.hanju.event;

public class StarDynamicRequestEvent {
    public int sid;
    public String sort;
    public int offset;
    public int count;
    public int times = 0;
    public StarDynamicRequestEvent(int sid, String sort, int offset, int count) {
        this.sid = sid;
        this.sort = sort;
        this.offset = offset;
        this.count = count;
    }
}
