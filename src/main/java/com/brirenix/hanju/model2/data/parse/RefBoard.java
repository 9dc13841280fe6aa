package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What a topic's board chip leads to: cate 1 a series (refId its sid), 2 a star (refId its id),
 * 3 a board (refId its bid); title is the name shown.
 */
public class RefBoard implements Serializable {
    private String refId;
    private int cate;
    private String title;

    public RefBoard(String refId, int cate, String title) {
        this.refId = refId;
        this.cate = cate;
        this.title = title;
    }

    public String getRefId() {
        return refId;
    }

    public int getCate() {
        return cate;
    }

    public String getTitle() {
        return title;
    }
}
