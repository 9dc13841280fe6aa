package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The board that topics written on the topic square go to: its bid, its kind (cateId: 1 a series'
 * board, 2 a star's, 3 a plain board), the series or star it belongs to (sid) and its title.
 */
public class SvrSquareBoard implements Serializable {
    private int bid;
    private int cateId;
    private String sid;
    private String title;

    public int getBid() {
        return bid;
    }

    public int getCateId() {
        return cateId;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }
}
