package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * One tab of a star's page: type 1 topics, 2 videos, 3 works, with its title.
 */
public class SvrStarTab implements Serializable {
    private int type;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
