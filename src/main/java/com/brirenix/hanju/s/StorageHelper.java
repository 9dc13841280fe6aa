package com.brirenix.hanju.s;

import com.brirenix.hanju.download.ActivityResumeTracker;
import com.brirenix.hanju.model.db.bean.DownloadCacheView;
import com.brirenix.hanju.tv_library.b.StringUtils;

import java.util.List;

/**
 * Sizes shown under the offline cache lists: what the cached videos take and what is left free
 * where they are kept, as text ("1.2G").
 */
public class StorageHelper {

    public static final StorageHelper INSTANCE = new StorageHelper();
    public static final StorageHelper instance = INSTANCE;

    private StorageHelper() {
    }

    /** What the downloaded parts of the videos take, as text. */
    public String getCacheSize(List<DownloadCacheView> caches) {
        long total = 0;
        if (caches != null) {
            for (DownloadCacheView cache : caches) {
                total += Math.max(0, cache.getCacheLength());
            }
        }
        return StringUtils.formatSize(total, null);
    }

    /** The free space left where the videos are cached, as text. */
    public String getAvailableSpace() {
        return StringUtils.formatSize(ActivityResumeTracker.getAvailableBytes(), null);
    }
}
