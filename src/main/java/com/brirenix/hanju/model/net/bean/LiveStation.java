package com.brirenix.hanju.model.net.bean;

/**
 * One live TV station of the station list: its id, name and icon address.
 */
public class LiveStation {
    private int stid;
    private String name;
    private String icon;

    public int getStid() {
        return stid;
    }

    public void setStid(int stid) {
        this.stid = stid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
