package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The answer to a hit (sending one's gifts to a star's rank): the popularity it gained.
 */
@ServerData
public class SvrStarHitResult extends SvrBaseBean {
    private int gainPop;

    public int getGainPop() {
        return gainPop;
    }

    public void setGainPop(int gainPop) {
        this.gainPop = gainPop;
    }
}
