package com.brirenix.hanju.model.db;

import org.litepal.crud.DataSupport;

/**
 * A content category (a home tab): its id, shown name and type key ("star", "recommend",
 * "hanju", ...). Kept through LitePal, so the last list shows before the server answers.
 */
public class Cates extends DataSupport {
    private int id;
    private String name;
    private String type;

    public Cates() {
    }

    public Cates(String name, String type) {
        this.name = name;
        this.type = type;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The category's icon (a picture URL). */
    private String icon;
    /** A label picture shown on the entry ("new", "hot" ...), empty for none. */
    private String label;
    /** 1 when the entry is marked hot. */
    private int hot;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
