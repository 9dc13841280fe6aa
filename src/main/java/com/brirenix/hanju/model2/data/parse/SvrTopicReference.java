package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Something a topic's text refers to: another topic (tid) or a page (url), shown under the text
 * with its title.
 */
public class SvrTopicReference implements Serializable {
    private int tid;
    private String title;
    private String url;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
