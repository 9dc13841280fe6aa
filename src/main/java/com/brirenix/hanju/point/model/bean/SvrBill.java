package com.brirenix.hanju.point.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One line of the points bill: what it was for, when (createTime, epoch milliseconds) and the
 * points gained (positive) or spent (negative).
 */
@ServerData
public class SvrBill implements Serializable {
    private String desc;
    private long createTime;
    private int pointCount;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }
}
