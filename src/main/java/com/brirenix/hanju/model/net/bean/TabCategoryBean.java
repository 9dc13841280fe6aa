/*
 * Holds one category tab in mutable fields that are read and set only through the getters and
 * setters; because it implements Serializable, any field added later must be serializable too.
 */
package com.brirenix.hanju.model.net.bean;

import java.io.Serializable;

/**
 * A tab of a video category: its id, name, icon and display style.
 */
public class TabCategoryBean implements Serializable {
    /**
     * An instance built without setters keeps Java's defaults: 0 for id and style, null for name
     * and icon.
     */
    private int id;
    private String name;
    private String icon;
    private int style;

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

}
