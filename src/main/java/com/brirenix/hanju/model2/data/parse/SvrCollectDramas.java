/*
 * Adds a list of DramaAlbum entries and an int more to the common answer head, so rescode and
 * message arrive in the same object as the page.
 */
package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * A page of the drama lists the user collected.
 */
public class SvrCollectDramas extends SvrBaseBean {
    private List<DramaAlbum> albums;
    private int more;

    public List<DramaAlbum> getAlbums() {
        return albums;
    }

    public void setAlbums(List<DramaAlbum> albums) {
        this.albums = albums;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

}
