package com.brirenix.hanju.model2.data.bean;

/**
 * One function entrance of the personal page's grid, as the server lists it and the app database
 * keeps it: its key, the name shown under the icon, the page title it opens with, icon url, hot
 * mark (1 shows the hot badge), type, how it opens (openMode, action, extra) and its place (sort).
 */
public class PersonalFunctionEntrance {
    private String key;
    private String name;
    private String title;
    private String iconUrl;
    private int hot;
    private int type;
    private int openMode;
    private String action;
    private String extra;
    private int sort;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
