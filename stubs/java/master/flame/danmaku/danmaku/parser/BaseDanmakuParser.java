// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** Gives the view its first set of danmaku; subclasses build it in parse(). */
public abstract class BaseDanmakuParser {

    protected DanmakuTimer mTimer;
    protected DanmakuContext mContext;
    protected int mDispWidth;
    protected int mDispHeight;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    public DanmakuContext getConfig() {
        return mContext;
    }

    public BaseDanmakuParser setTimer(DanmakuTimer timer) {
        mTimer = timer;
        return this;
    }

    public DanmakuTimer getTimer() {
        return mTimer;
    }

    public BaseDanmakuParser setDisplaySize(int width, int height) {
        mDispWidth = width;
        mDispHeight = height;
        return this;
    }

    /** The surface the danmaku are drawn on (the display size set here, the screen's density). */
    public master.flame.danmaku.danmaku.model.IDisplayer getDisplayer() {
        // This stub builds a new displayer on each call from setDisplaySize, using the screen's
        // pixels while a size is not positive; the library's parser returns the displayer passed
        // to setDisplayer.
        final android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        return new master.flame.danmaku.danmaku.model.IDisplayer() {
            @Override
            public int getWidth() {
                return mDispWidth > 0 ? mDispWidth : dm.widthPixels;
            }

            @Override
            public int getHeight() {
                return mDispHeight > 0 ? mDispHeight : dm.heightPixels;
            }

            @Override
            public float getDensity() {
                return dm.density;
            }

            @Override
            public int getDensityDpi() {
                return dm.densityDpi;
            }
        };
    }

    public IDanmakus getDanmakus() {
        if (mDanmakus != null) {
            return mDanmakus;
        }
        mDanmakus = parse();
        return mDanmakus;
    }

    protected abstract IDanmakus parse();

    public void release() {
        mDanmakus = null;
    }
}
