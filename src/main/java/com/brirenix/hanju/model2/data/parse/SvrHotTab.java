package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.io.Serializable;

/**
 * A sub-category of the short-video tab: its id (cid), title and icon (icon.sub.url: the small
 * picture shown over the title).
 */
@ServerData
public class SvrHotTab implements Serializable {
    private int cid;
    private String title;
    private Icon icon;

    public int getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    /** The tab's pictures; sub is the small one. */
    public static class Icon implements Serializable {
        private Picture sub;

        public Picture getSub() {
            return sub;
        }
    }

    public static class Picture implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
