package com.brirenix.hanju.model.db;

/**
 * One video quality a series offers: its name ("高清"), resolution ("720p"), level value (1
 * standard, 2 high, 3 super, 10 blue light) and whether it is for VIP users only (vtype 1).
 */
public class SvrScopeQuality {
    private String name;
    private String resolution;
    private int value;
    private int vtype;

    public SvrScopeQuality() {
    }

    public SvrScopeQuality(String name, String resolution, int value, int vtype) {
        this.name = name;
        this.resolution = resolution;
        this.value = value;
        this.vtype = vtype;
    }

    public String getName() {
        return name;
    }

    public String getResolution() {
        return resolution;
    }

    public int getValue() {
        return value;
    }

    public int getVtype() {
        return vtype;
    }
}
