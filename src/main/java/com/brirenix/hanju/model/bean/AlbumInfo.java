package com.brirenix.hanju.model.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A local photo album (one media bucket): its display name, its cover path and its photos.
 */
public class AlbumInfo {

    private String name;
    private String cover;
    private List<PhotoInfo> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }

    /**
     * Newest first, by the file's last modification time; the cover follows the first photo.
     */
    public void sortPhotos() {
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, (a, b) -> Long.compare(b.lastModifyDate, a.lastModifyDate));
        cover = list.get(0).path_absolute;
    }
}
