package com.brirenix.hanju.media.danmuad.bean;

/** The data of a danmaku ad resource: the text it scrolls. */
public class ContentData {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
