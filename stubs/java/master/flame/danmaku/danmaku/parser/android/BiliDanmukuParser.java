// Stand-in for DanmakuFlameMaster's BiliDanmukuParser (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parses danmaku from a loaded data source; without a source (the player adds its danmaku live,
 * as they come from the server) the set starts empty.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

    @Override
    protected IDanmakus parse() {
        return new Danmakus();
    }
}
