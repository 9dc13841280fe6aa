package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * The pictures of a drama list: a wide card and a thumbnail.
 */
public class SvrAlbumImage implements Serializable {
    private String card;
    private String thumb;

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

}
