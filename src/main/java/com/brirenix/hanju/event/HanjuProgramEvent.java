/*
 * Request event for a program, identified by sid and src, with a times counter starting at 0.
 */
package com.brirenix.hanju.event;

public class HanjuProgramEvent {
    public String sid;
    public int src;
    public int times = 0;
    public HanjuProgramEvent(String sid, int src) {
        this.sid = sid;
        this.src = src;
    }
}
