package com.brirenix.hanju.model.db;

import java.io.Serializable;

/**
 * One picture of a topic or a report: the uploaded media id, the full image URL, the thumbnail
 * URL and the pixel size (0 when unknown). Serializable so lists of it travel in Intents.
 */
public class PictureSource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mediaId;
    private String image;
    private String thumb;
    private int width;
    private int height;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The thumbnail, or the full image when the server sent no thumbnail.
     */
    public String getThumb() {
        return thumb != null && thumb.length() > 0 ? thumb : image;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
