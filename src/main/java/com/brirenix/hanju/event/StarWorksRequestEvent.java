/*
 * Request event for a sid's works in category cate, paged by offset and count; times starts at 0.
 */
package com.brirenix.hanju.event;

public class StarWorksRequestEvent {
    public int sid;
    public int cate;
    public int offset;
    public int count;
    public int times = 0;
    public StarWorksRequestEvent(int sid, int cate, int offset, int count) {
        this.sid = sid;
        this.cate = cate;
        this.offset = offset;
        this.count = count;
    }
}
