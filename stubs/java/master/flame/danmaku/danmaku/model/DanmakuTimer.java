// Stand-in for DanmakuFlameMaster's DanmakuTimer (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

/** The danmaku clock: the current play time in milliseconds. */
public class DanmakuTimer {
    public long currMillisecond;
    private long lastInterval;

    public DanmakuTimer() {
    }

    public DanmakuTimer(long curr) {
        update(curr);
    }

    public long update(long curr) {
        lastInterval = curr - currMillisecond;
        currMillisecond = curr;
        return lastInterval;
    }

    public long add(long mills) {
        return update(currMillisecond + mills);
    }

    public long lastInterval() {
        return lastInterval;
    }
}
