/*
 * Request event for a sid, with a times counter starting at 0.
 */
package com.brirenix.hanju.event;

public class StarProgramEvent {
    public int sid;
    public int times = 0;
    public StarProgramEvent(int sid) {
        this.sid = sid;
    }
}
