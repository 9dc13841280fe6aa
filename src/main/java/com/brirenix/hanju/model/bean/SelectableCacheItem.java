package com.brirenix.hanju.model.bean;

import com.brirenix.hanju.model.db.bean.DownloadCacheView;

/**
 * One cached video in a list that can be edited (ticked for deletion).
 */
public class SelectableCacheItem extends SelectableItem {
    private final DownloadCacheView cacheView;

    public SelectableCacheItem(DownloadCacheView cacheView) {
        this.cacheView = cacheView;
    }

    public DownloadCacheView getCacheView() {
        return cacheView;
    }

    public void toggleSelected() {
        setSelected(!isSelected());
    }
}
