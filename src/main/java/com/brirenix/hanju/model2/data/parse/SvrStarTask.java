package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * One task of a star page: its type code (1 comment, 2 share, 3 exchange, 5 download, 7 invite,
 * 24 rejoin, 25 invite to create), title and rule text, the experience it gives (cpExp) and how
 * often it was done today (cpCount) out of the daily limit (cpLimit).
 */
@ServerData
public class SvrStarTask implements Serializable {
    private int type;
    private String title;
    private String rule;
    private int cpExp;
    private int cpCount;
    private int cpLimit;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getCpExp() {
        return cpExp;
    }

    public void setCpExp(int cpExp) {
        this.cpExp = cpExp;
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
}
