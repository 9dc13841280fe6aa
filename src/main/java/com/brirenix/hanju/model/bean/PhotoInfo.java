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
}
