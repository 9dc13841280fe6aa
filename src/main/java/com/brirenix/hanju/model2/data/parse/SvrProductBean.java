package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A product of the points exchange: its id (pid), name, price in points, a short highlight line,
 * and what must be done first (requirement: null or 0 nothing, otherwise a reward ad).
 */
@ServerData
public class SvrProductBean implements Serializable {
    private String pid;
    private String name;
    private int price;
    private String lightWords;
    private Integer requirement;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getLightWords() {
        return lightWords;
    }

    public void setLightWords(String lightWords) {
        this.lightWords = lightWords;
    }

    public Integer getRequirement() {
        return requirement;
    }

    public void setRequirement(Integer requirement) {
        this.requirement = requirement;
    }
}
