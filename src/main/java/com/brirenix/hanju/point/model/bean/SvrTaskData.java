package com.brirenix.hanju.point.model.bean;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * Extra data of a task that a partner serves: the partner's activity code and the task's pid.
 */
@ServerData
public class SvrTaskData implements Serializable {
    private String acode;
    private String pid;

    public String getAcode() {
        return acode;
    }

    public void setAcode(String acode) {
        this.acode = acode;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
