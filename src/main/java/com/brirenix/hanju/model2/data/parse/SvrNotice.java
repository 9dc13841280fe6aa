package com.brirenix.hanju.model2.data.parse;

/** A notice shown over a live room: its text and how many seconds it stays. */
public class SvrNotice {
    private String content;
    private int duration;

    public String getContent() {
        return content;
    }

    public int getDuration() {
        return duration;
    }
}
