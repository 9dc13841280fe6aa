// Stand-in for DanmakuFlameMaster's DrawHandler (the danmaku library is not served by Maven Central).
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/** Holds the callback a danmaku view reports its drawing to. */
public final class DrawHandler {

    public interface Callback {
        /** The parser's danmaku are loaded; the view may be started. */
        void prepared();

        /** Called on every frame with the danmaku clock. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku appeared on screen for the first time. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every loaded danmaku has been shown. */
        void drawingFinished();
    }

    private DrawHandler() {
    }
}
