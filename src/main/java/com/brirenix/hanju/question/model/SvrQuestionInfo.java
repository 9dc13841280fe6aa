package com.brirenix.hanju.question.model;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

/**
 * The quiz's start screen: the rules text shown to the user and whether the quiz is open
 * (open == 1).
 */
public class SvrQuestionInfo extends SvrBaseBean {
    private String info;
    private int open;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
