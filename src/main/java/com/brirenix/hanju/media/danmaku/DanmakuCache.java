package com.brirenix.hanju.media.danmaku;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Ids of the danmaku kept from the screen (those still to be shown after a given time), so they
 * can be shown again once the view is rebuilt.
 */
public final class DanmakuCache {

    public static final DanmakuCache cache = new DanmakuCache();

    private final Set<Long> ids = new LinkedHashSet<>();

    private DanmakuCache() {
    }

    public synchronized void clear() {
        ids.clear();
    }

    public synchronized void retain(Long id) {
        if (id != null) {
            ids.add(id);
        }
    }

    public synchronized boolean contains(Long id) {
        return id != null && ids.contains(id);
    }

    public synchronized List<Long> ids() {
        return new ArrayList<>(ids);
    }

    public synchronized int size() {
        return ids.size();
    }
}
