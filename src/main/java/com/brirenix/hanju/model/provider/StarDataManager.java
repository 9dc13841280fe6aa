/*
 * Requests three kinds of star data from the server: the star index, a page of hot stars and a
 * page of hot videos. Each public request method only posts a small event holding the paging
 * values and a weak reference to the caller's tag. The matching main-thread handler builds a GET
 * request, tags it and adds it to the queue, or drops it when the tag has been collected. The
 * constructor registers on the EventBus, so every instance handles every event, and getInstance
 * keeps one shared instance.
 */
package com.brirenix.hanju.model.provider;

import com.brirenix.hanju.model.net.request.ApiGetRequest;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.manager.BaseRequestManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class StarDataManager extends BaseRequestManager {

    private static StarDataManager instance = null;

    public synchronized static StarDataManager getInstance() {
        if (instance == null) {
            instance = new StarDataManager();
        }
        return instance;
    }

    public StarDataManager() {
        super();
        EventBus.getDefault().register(this);
    }

    /**
     * The request is sent later by the BusEvent_RequestStarIndex handler, not by this call.
     */
    public void requestStarIndex(Object tag) {
        BusEvent_RequestStarIndex busEvent = new BusEvent_RequestStarIndex(tag);
        EventBus.getDefault().post(busEvent);
    }

    /**
     * offset and count reach the query string unchecked. For offset 20 and count 10, the URL ends
     * in ?offset=20&count=10.
     */
    public void requestHotStars(Object tag, int offset, int count) {
        BusEvent_RequestHotStars busEvent = new BusEvent_RequestHotStars(offset, count, tag);
        EventBus.getDefault().post(busEvent);
    }

    /**
     * Same paging as requestHotStars, but the request goes to /api/star/hotVideos.
     */
    public void requestHotVideos(Object tag, int offset, int count) {
        BusEvent_RequestHotVideos busEvent = new BusEvent_RequestHotVideos(offset, count, tag);
        EventBus.getDefault().post(busEvent);
    }

    /**
     * The success listener receives only the manager, while the error listener also gets the
     * event.
     */
    public void onEventMainThread(BusEvent_RequestStarIndex evt) {
        Object tag = evt.target.get();
        if (tag == null) {
            return;
        }
        String url = AppConfig.getInstance().getApiHost() + "/api/star/index";
        ApiGetRequest request = new ApiGetRequest(url,
                new StarIndexSuccessListener(this), new StarIndexErrorListener(this, evt));
        if (tag != null) {
            request.setTag(tag);
        }
        addRequest(request);
    }

    /**
     * Paging values plus a weak reference to the caller's tag, so a queued event does not keep
     * that object reachable.
     */
    static class BusEvent_RequestHotStars {
        WeakReference<Object> target;
        int offset;
        int count;
        BusEvent_RequestHotStars(int offset, int count, Object target) {
            this.offset = offset;
            this.count = count;
            this.target = new WeakReference<>(target);
        }
    }
    /**
     * Returns without a request once the tag has been collected. Both listeners receive the event,
     * so they can see the requested page.
     */
    public void onEventMainThread(BusEvent_RequestHotStars evt) {
        Object tag = evt.target.get();
        if (tag == null) {
            return;
        }
        String url = AppConfig.getInstance().getApiHost() + "/api/star/hotStars" +
                "?offset=" + evt.offset + "&count=" + evt.count;
        ApiGetRequest request = new ApiGetRequest(url,
                new HotStarsSuccessListener(this, evt), new HotStarsErrorListener(this, evt));
        if (tag != null) {
            request.setTag(tag);
        }
        addRequest(request);
    }

    static class BusEvent_RequestHotVideos {
        WeakReference<Object> target;
        int offset;
        int count;
        BusEvent_RequestHotVideos(int offset, int count, Object target) {
            this.offset = offset;
            this.count = count;
            this.target = new WeakReference<>(target);
        }
    }
    /**
     * Mirrors the hot stars handler, with the same tag check and paging in the URL.
     */
    public void onEventMainThread(BusEvent_RequestHotVideos evt) {
        Object tag = evt.target.get();
        if (tag == null) {
            return;
        }
        String url = AppConfig.getInstance().getApiHost() + "/api/star/hotVideos" +
                "?offset=" + evt.offset + "&count=" + evt.count;
        ApiGetRequest request = new ApiGetRequest(url,
                new HotVideosSuccessListener(this, evt), new HotVideosErrorListener(this, evt));
        if (tag != null) {
            request.setTag(tag);
        }
        addRequest(request);
    }

    /**
     * Holds only the caller's tag, weakly; the star index request has no paging values.
     */
    static class BusEvent_RequestStarIndex {
        WeakReference<Object> target;
        BusEvent_RequestStarIndex(Object target) {
            this.target = new WeakReference<>(target);
        }
    }
}
