// Stand-in for DanmakuFlameMaster's IDanmakuView (the danmaku library is not served by Maven Central).
package master.flame.danmaku.controller;

import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** What a danmaku view offers its owner. */
public interface IDanmakuView {

    interface OnDanmakuClickListener {
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        boolean onViewClick(IDanmakuView view);
    }

    boolean isPrepared();

    boolean isPaused();

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void start(long position);

    void pause();

    void resume();

    void stop();

    void release();

    void seekTo(Long ms);

    void addDanmaku(BaseDanmaku item);

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void removeAllLiveDanmakus();

    void clearDanmakusOnScreen();

    IDanmakus getCurrentVisibleDanmakus();

    void setCallback(DrawHandler.Callback callback);

    long getCurrentTime();

    DanmakuContext getConfig();

    void show();

    void hide();

    void showAndResumeDrawTask(Long position);

    long hideAndPauseDrawTask();

    boolean isShown();

    void enableDanmakuDrawingCache(boolean enable);

    void showFPS(boolean show);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    View getView();

    int getWidth();

    int getHeight();
}
