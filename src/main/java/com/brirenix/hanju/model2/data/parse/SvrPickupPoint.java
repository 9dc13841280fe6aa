package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

/**
 * The answer to picking up the points of a finished task: whether they were added and how many.
 */
@ServerData
public class SvrPickupPoint extends SvrBaseBean {
    private boolean success;
    private int pointCount;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }
}
