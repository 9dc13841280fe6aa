/*
 * Every write goes through the one static set. collect and uncollect change the set and then send
 * the request, and that request's callback puts the old state back through markCollected. remove
 * does the same for several videos in one request and restores them through restoreCollected. save
 * and markCollected only copy what the server already reported. Empty or null gvids are ignored
 * throughout.
 */
package com.brirenix.hanju.data.cache;

import com.brirenix.hanju.model2.data.parse.SvrCollection;
import android.text.TextUtils;

import com.brirenix.hanju.model.bean.CollectionVideoItem;
import com.brirenix.hanju.model.db.bean.HotVideoItem;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.network.service.CollectionService;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Which short videos the signed-in user has collected, kept in memory by gvid so every list and
 * player shows the same state at once. A change is recorded here first and then sent to the
 * server; a refused or failed request puts the previous state back.
 */
public class CollectStateCache {

    /**
     * Backed by a ConcurrentHashMap, so request callbacks and screens can add, remove and test
     * without a lock; that map rejects null, and the empty-gvid checks keep null out.
     */
    private static final Set<String> sCollected = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private CollectStateCache() {
    }

    public static boolean isCollected(String gvid) {
        // The empty check comes first because contains(null) on this set would throw.
        return !TextUtils.isEmpty(gvid) && sCollected.contains(gvid);
    }

    /** Marks the videos as collected without asking the server (their state came from it). */
    public static void markCollected(String gvid, boolean collected) {
        if (TextUtils.isEmpty(gvid)) {
            return;
        }
        if (collected) {
            sCollected.add(gvid);
        } else {
            sCollected.remove(gvid);
        }
    }

    public static void collect(HotVideoItem item, String from) {
        if (item == null || TextUtils.isEmpty(item.getGvid())) {
            return;
        }
        final String gvid = item.getGvid();
        // Marked before the request so screens show it at once; false tells send to remove it
        // again if the request fails.
        sCollected.add(gvid);
        send(ServiceFactory.create(CollectionService.class).collect(gvid, from), gvid, false);
    }

    public static void addCollect(HotVideoItem item, String from) {
        collect(item, from);
    }

    public static void uncollect(HotVideoItem item) {
        if (item == null || TextUtils.isEmpty(item.getGvid())) {
            return;
        }
        final String gvid = item.getGvid();
        sCollected.remove(gvid);
        // true tells send to add it back if the request fails.
        send(ServiceFactory.create(CollectionService.class).uncollect(gvid), gvid, true);
    }

    public static void removeCollect(HotVideoItem item) {
        uncollect(item);
    }

    /** Takes the ticked favourites out, in one request. */
    public static void remove(List<CollectionVideoItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // The gvids are joined for one request; for example, videos a and b give a,b.
        StringBuilder gvids = new StringBuilder();
        for (CollectionVideoItem item : items) {
            HotVideoItem video = item.getVideo();
            // Such an item is neither taken out of the set nor sent.
            if (video == null || TextUtils.isEmpty(video.getGvid())) {
                continue;
            }
            sCollected.remove(video.getGvid());
            if (gvids.length() > 0) {
                gvids.append(',');
            }
            gvids.append(video.getGvid());
        }
        // No request is made when no item had a gvid.
        if (gvids.length() > 0) {
            final String joined = gvids.toString();
            ServiceFactory.create(CollectionService.class).uncollect(joined).enqueue(new Callback<SvrBaseBean>() {
                @Override
                public void onResponse(Call<SvrBaseBean> call, Response<SvrBaseBean> response) {
                    SvrBaseBean body = response.body();
                    // An HTTP error, an empty body or any rescode other than 0 counts as refused
                    // and re-marks every gvid that was sent.
                    if (!response.isSuccessful() || body == null || body.getRescode() != 0) {
                        restoreCollected(joined);
                    }
                }

                @Override
                public void onFailure(Call<SvrBaseBean> call, Throwable t) {
                    restoreCollected(joined);
                }
            });
        }
    }

    private static void restoreCollected(String joined) {
        for (String gvid : joined.split(",")) {
            markCollected(gvid, true);
        }
    }

    /**
     * restoreCollected is the state put back on failure: collect passes false, so a failed collect
     * of video a unmarks it again.
     */
    private static void send(Call<SvrBaseBean> call, final String gvid, final boolean restoreCollected) {
        call.enqueue(new Callback<SvrBaseBean>() {
            @Override
            public void onResponse(Call<SvrBaseBean> call, Response<SvrBaseBean> response) {
                SvrBaseBean body = response.body();
                if (!response.isSuccessful() || body == null || body.getRescode() != 0) {
                    markCollected(gvid, restoreCollected);
                }
            }

            @Override
            public void onFailure(Call<SvrBaseBean> call, Throwable t) {
                markCollected(gvid, restoreCollected);
            }
        });
    }

    /** Marks the videos of a page of the user's collection as collected (the server said so). */
    public static void save(SvrCollection collection) {
        // Only adds: a video missing from this page keeps whatever state it had.
        if (collection == null || collection.getVideos() == null) {
            return;
        }
        for (HotVideoItem item : collection.getVideos()) {
            if (item != null) {
                markCollected(item.getGvid(), true);
            }
        }
    }
}
