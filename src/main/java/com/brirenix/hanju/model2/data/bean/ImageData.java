package com.brirenix.hanju.model2.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The uploaded pictures sent along with a report: their URLs, in the order they were picked.
 */
public class ImageData implements Serializable {
    private ArrayList<String> images;

    public ImageData(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
