package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model2.data.parse.DramaAlbum;

/**
 * A collected drama list in the collection, tickable in edit mode.
 */
public class CollectionDramaItem extends SelectableItem {
    private DramaAlbum album;

    public DramaAlbum getAlbum() {
        return album;
    }

    public void setAlbum(DramaAlbum album) {
        this.album = album;
    }

}
