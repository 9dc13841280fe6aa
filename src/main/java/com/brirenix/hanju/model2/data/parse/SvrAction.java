package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * What a block's "more" entry leads to: an action type (0 = none, otherwise the referral
 * navigator's codes: 1 series, 2 web page, 3 search) with its data.
 */
public class SvrAction implements Serializable {
    private int type;
    private String data;
    private String title;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
