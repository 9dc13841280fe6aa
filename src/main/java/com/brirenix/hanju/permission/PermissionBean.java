package com.brirenix.hanju.permission;

/**
 * One row of the permission reminder: what the permission is for (title) and why it is asked
 * (info).
 */
public class PermissionBean {
    private String title;
    private String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
