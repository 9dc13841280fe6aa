/*
 * Holds the list of home page backgrounds that a server answer carries, on top of SvrBaseBean's
 * fields; a missing list stays null, which the background screen reads as empty.
 */
package com.brirenix.hanju.homepage.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * The home page backgrounds the server offers.
 */
public class SvrBackgroundList extends SvrBaseBean {
    private List<SvrBackgroundItem> backgrounds;

    public List<SvrBackgroundItem> getBackgrounds() {
        return backgrounds;
    }

    public void setBackgrounds(List<SvrBackgroundItem> backgrounds) {
        this.backgrounds = backgrounds;
    }
}
