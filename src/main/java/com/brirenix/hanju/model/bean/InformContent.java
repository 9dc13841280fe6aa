package com.brirenix.hanju.model.bean;

import java.io.Serializable;

/**
 * One reason in a report list: its code (sent to the server), its text and whether it is the
 * picked one. Callers read the code as id or type and the text as title or content.
 */
public class InformContent implements Serializable {

    private int id;
    private String title;
    private boolean selected;

    public InformContent(int id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return getId();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return getTitle();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
