package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * A page of series albums of the "save the drama famine" page.
 */
public class SvrFamine extends SvrBaseBean {
    private List<SvrSeriesAlbum> albums;
    private int more;

    public List<SvrSeriesAlbum> getAlbums() {
        return albums;
    }

    public void setAlbums(List<SvrSeriesAlbum> albums) {
        this.albums = albums;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

}
