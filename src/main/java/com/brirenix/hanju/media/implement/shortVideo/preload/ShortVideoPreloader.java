package com.brirenix.hanju.media.implement.shortVideo.preload;

import android.text.TextUtils;

import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrShortVideo;
import com.brirenix.hanju.network.service.ShortVideoService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Loads ahead the details (with their play addresses) of the short videos that follow the one
 * playing, so the player can start them without waiting for the server. Keeps the last 20.
 */
public final class ShortVideoPreloader {

    public static final Companion Companion = new Companion();

    private static final int MAX_CACHED = 20;

    private static final Map<String, SvrShortVideo> sCache = new LinkedHashMap<String, SvrShortVideo>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SvrShortVideo> eldest) {
            return size() > MAX_CACHED;
        }
    };

    private ShortVideoPreloader() {
    }

    public static final class Companion {

        private Companion() {
        }

        /** Loads the details of the videos of list, leaving out cursor (the gvid playing). */
        public void preload(List<? extends HotVideoItem> list, String cursor) {
            if (list == null) {
                return;
            }
            for (HotVideoItem item : list) {
                final String gvid = item != null ? item.getGvid() : null;
                if (TextUtils.isEmpty(gvid) || TextUtils.equals(gvid, cursor) || getCached(gvid) != null) {
                    continue;
                }
                ServiceFactory.create(ShortVideoService.class).getVideoDetail(gvid, null)
                        .subscribeOn(Schedulers.io())
                        .subscribe(answer -> {
                            if (answer != null && answer.getRescode() == 0 && !TextUtils.isEmpty(answer.getPlayUrl())) {
                                synchronized (sCache) {
                                    sCache.put(gvid, answer);
                                }
                            }
                        }, error -> {
                            // not loaded ahead: the player asks the server when it gets there
                        });
            }
        }

        /** The detail loaded ahead for gvid, or null. */
        public SvrShortVideo getCached(String gvid) {
            synchronized (sCache) {
                return gvid != null ? sCache.get(gvid) : null;
            }
        }
    }
}
