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
}
