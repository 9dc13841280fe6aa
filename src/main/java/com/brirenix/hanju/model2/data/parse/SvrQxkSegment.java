package com.brirenix.hanju.model2.data.parse;

/**
 * One segment of a program split into parts: its number, title and the video id that plays it.
 */
public class SvrQxkSegment {

    private int fragNo;
    private String title;
    private String gvid;

    public int getFragNo() {
        return fragNo;
    }

    public void setFragNo(int fragNo) {
        this.fragNo = fragNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGvid() {
        return gvid;
    }

    public void setGvid(String gvid) {
        this.gvid = gvid;
    }
}
