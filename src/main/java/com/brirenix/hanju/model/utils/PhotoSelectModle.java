package com.brirenix.hanju.model.utils;

import com.brirenix.hanju.model.bean.PhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked so far in the picture picker, in the order they were picked (that order is
 * the number shown on each), and the picture the picker should open at. Passed between the
 * picker, its preview and the screen that asked for pictures.
 */
public class PhotoSelectModle implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<String> mSelectedPaths = new ArrayList<>();
    private String mCurrentPath;

    public int selectedCount() {
        return mSelectedPaths.size();
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public void setCurrentPath(String currentPath) {
        mCurrentPath = currentPath;
    }

    /** The picked paths, in picking order (a copy). */
    public List<String> getSelectedPaths() {
        return new ArrayList<>(mSelectedPaths);
    }

    /** Adds the path at the end, once. */
    public void addPath(String path) {
        if (path != null && !mSelectedPaths.contains(path)) {
            mSelectedPaths.add(path);
        }
    }

    public void removePath(String path) {
        mSelectedPaths.remove(path);
    }

    /** The path's place in picking order from 0, or -1 when it isn't picked. */
    public int indexOfPath(String path) {
        return mSelectedPaths.indexOf(path);
    }

    public boolean containsPath(String path) {
        return mSelectedPaths.contains(path);
    }

    /** The picked pictures, in picking order. */
    public List<PhotoInfo> getSelectedPhotos() {
        List<PhotoInfo> photos = new ArrayList<>();
        for (String path : mSelectedPaths) {
            PhotoInfo info = new PhotoInfo();
            info.path_absolute = path;
            photos.add(info);
        }
        return photos;
    }

    /** As getSelectedPhotos. */
    public List<PhotoInfo> getSelectedList() {
        return getSelectedPhotos();
    }

    /** As selectedCount(). */
    public int getSelectedCount() {
        return selectedCount();
    }

    /** Takes over the other model's picked pictures and current path. */
    public void copyFrom(PhotoSelectModle other) {
        if (other == null || other == this) {
            return;
        }
        mSelectedPaths.clear();
        mSelectedPaths.addAll(other.mSelectedPaths);
        setCurrentPath(other.getCurrentPath());
    }

    /** How many pictures are picked (as selectedCount()). */
    public int photoCount() {
        return selectedCount();
    }

    /** The picked pictures (as getSelectedPhotos). */
    public List<PhotoInfo> photos() {
        return getSelectedPhotos();
    }

    /** Takes over the other model's pictures (as copyFrom). */
    public void update(PhotoSelectModle other) {
        copyFrom(other);
    }
}
