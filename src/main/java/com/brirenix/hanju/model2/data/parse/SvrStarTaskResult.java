package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * The result of a star task done (a sign-in or a visit): the experience it gave and, when the fan
 * reached a new level with it, the level-up (null otherwise).
 */
@ServerData
public class SvrStarTaskResult implements Serializable {
    private int exp;
    private SvrUpgradeBean upgrade;

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public SvrUpgradeBean getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(SvrUpgradeBean upgrade) {
        this.upgrade = upgrade;
    }
}
