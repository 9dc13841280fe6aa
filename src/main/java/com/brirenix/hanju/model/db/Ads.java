package com.brirenix.hanju.model.db;

import org.litepal.crud.DataSupport;

/**
 * An ad entry shown after the categories of the discovery page; kept through LitePal with them.
 */
public class Ads extends DataSupport {
    private String title;
    private String icon;
    private String url;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
