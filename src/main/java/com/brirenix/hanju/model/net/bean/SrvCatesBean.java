/*
 * Serializable, so a category can be written out together with its tab list. Writing it throws
 * NotSerializableException if any TabCategoryBean in childList is not Serializable.
 */
package com.brirenix.hanju.model.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A top video category with its tabs (the child categories).
 */
public class SrvCatesBean implements Serializable {
    private int id;
    private String name;
    private String icon;
    private int style;
    /**
     * The tabs in the order they were given; null until set.
     */
    private List<TabCategoryBean> childList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public List<TabCategoryBean> getChildList() {
        return childList;
    }

    public void setChildList(List<TabCategoryBean> childList) {
        this.childList = childList;
    }

}
