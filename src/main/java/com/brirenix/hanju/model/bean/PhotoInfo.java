package com.brirenix.hanju.model.bean;

import java.io.Serializable;

/**
 * Serializable photo or video entry. The fixed serialVersionUID of 1 keeps stored copies readable
 * while the fields stay compatible.
 */
public class PhotoInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public int image_id;
    public String album;
    public String path_absolute;
    public long lastModifyDate;
    public boolean isVideo = false;
    public boolean choose = false;
    public int imgWidth;
    public int imgHeight;
    /** A video's length in seconds. */
    public long duration;
    /** A video's length in seconds, as a draft records it. */
    public int length;
    /** A video the contribution grid offers (a playable local video of a supported type). */
    public boolean isDraft;
    /** A file hidden from the gallery (its name or its folder's starts with a dot). */
    public boolean isHidden;

    public PhotoInfo() {}

    /**
     * The album argument is not assigned. album stays null, and the date and size fields stay 0.
     */
    public PhotoInfo(int id, String album, String path_absolute, boolean isVideo, boolean choose){
        this.image_id = id;
        this.path_absolute = path_absolute;
        this.isVideo = isVideo;
        this.choose = choose;
    }

    public String getPath_absolute() {
        return path_absolute;
    }

    public void setPath_absolute(String path_absolute) {
        this.path_absolute = path_absolute;
    }

    public String getPath() {
        return path_absolute;
    }

    /** The selected picture's location as it is shown (its local path). */
    public String getUrl() {
        return path_absolute;
    }

    /** The picture or video as a file uri, for loaders that take a Uri. */
    public android.net.Uri getUri() {
        return path_absolute == null ? null : android.net.Uri.fromFile(new java.io.File(path_absolute));
    }

    /** As setPath_absolute: the file's full path. */
    public void setPath(String path) {
        this.path_absolute = path;
    }
}
