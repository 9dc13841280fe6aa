/*
 * A plain holder for one batch of danmaku: a list of SvrDanmakuV2 entries plus lastId, more and
 * nextAxis ints. Values are stored and returned exactly as set, with no validation.
 */
package com.brirenix.hanju.media.danmaku;

import java.util.List;

public class SvrDanmakuList {

    /**
     * Null until setDanmus runs; the getter hands back this same list reference.
     */
    private List<SvrDanmakuV2> danmus;

    private int lastId;

    private int more;

    private int nextAxis;

    public List<SvrDanmakuV2> getDanmus() {
        return danmus;
    }

    public void setDanmus(List<SvrDanmakuV2> danmus) {
        this.danmus = danmus;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public int getNextAxis() {
        return nextAxis;
    }

    public void setNextAxis(int nextAxis) {
        this.nextAxis = nextAxis;
    }

}
