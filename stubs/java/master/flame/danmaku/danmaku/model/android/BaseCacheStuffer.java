// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/** How a danmaku's text is measured and drawn into its cache; the proxy hears before and after. */
public abstract class BaseCacheStuffer {

    /** Told before a danmaku is drawn into its cache and when its cache is released. */
    public abstract static class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    /** Lets the proxy prepare the danmaku (its text may be changed there). */
    public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
        if (mProxy != null) {
            mProxy.prepareDrawing(danmaku, fromWorkerThread);
        }
    }

    public void releaseResource(BaseDanmaku danmaku) {
        if (mProxy != null) {
            mProxy.releaseResource(danmaku);
        }
    }
}
