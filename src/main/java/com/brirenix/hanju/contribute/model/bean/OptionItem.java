package com.brirenix.hanju.contribute.model.bean;

/**
 * One entry of an options menu: what it does (its id, also read as type), its icon and its text
 * (also read as title).
 */
public class OptionItem {

    private int id;
    private int iconRes;
    private String text;

    public OptionItem(int id, int iconRes, String text) {
        this.id = id;
        this.iconRes = iconRes;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return getId();
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return getText();
    }
}
