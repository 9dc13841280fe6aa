package com.brirenix.hanju.model2.data.parse;

import java.io.Serializable;

/**
 * Where a referral (a tap on a recommended entry) leads: an action code with its data, for the
 * referral navigator, and the icon of the entry's source.
 */
public class SvrReferral implements Serializable {
    private int action;
    private String data;
    private String icon;
    private String name;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
