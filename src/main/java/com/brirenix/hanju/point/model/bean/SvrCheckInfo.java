package com.brirenix.hanju.point.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

/**
 * Today's check-in state of the signed-in user: whether they have checked in today.
 */
@ServerData
public class SvrCheckInfo extends SvrBaseBean {
    private boolean hasCheckin;

    public boolean isHasCheckin() {
        return hasCheckin;
    }

    public void setHasCheckin(boolean hasCheckin) {
        this.hasCheckin = hasCheckin;
    }
}
