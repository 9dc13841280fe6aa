package com.brirenix.hanju.point.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One point task as the server lists it: its type name (see {@link TaskItem}), the points one
 * completion gives (point), how often it was done (cpCount) out of its limit (cpLimit), whether
 * its points were picked up (pickedUp: newbie tasks only, none for tasks that pay at once), and
 * extra data for partner tasks.
 */
@ServerData
public class SvrTask implements Serializable {
    private String type;
    private String title;
    private int point;
    private int cpCount;
    private int cpLimit;
    private Boolean pickedUp;
    private SvrTaskData data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getCpCount() {
        return cpCount;
    }

    public void setCpCount(int cpCount) {
        this.cpCount = cpCount;
    }

    public int getCpLimit() {
        return cpLimit;
    }

    public void setCpLimit(int cpLimit) {
        this.cpLimit = cpLimit;
    }

    public Boolean getPickedUp() {
        return pickedUp;
    }

    public void setPickedUp(Boolean pickedUp) {
        this.pickedUp = pickedUp;
    }

    public SvrTaskData getData() {
        return data;
    }

    public void setData(SvrTaskData data) {
        this.data = data;
    }

    /** Done as often as its limit allows. */
    public boolean isCompleted() {
        return cpLimit > 0 && cpCount >= cpLimit;
    }
}
