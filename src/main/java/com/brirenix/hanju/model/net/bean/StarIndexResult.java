/*
 * Carries two separate star lists, hot and idol, from a server response alongside the fields of
 * BaseServerBean. Either list stays null if the response lacks it.
 */
package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.Star;

import java.util.List;

public class StarIndexResult extends BaseServerBean {
    private List<Star> hotStars;
    private List<Star> idolStars;

    public List<Star> getHotStars() {
        return hotStars;
    }

    public void setHotStars(List<Star> hotStars) {
        this.hotStars = hotStars;
    }

    public List<Star> getIdolStars() {
        return idolStars;
    }

    public void setIdolStars(List<Star> idolStars) {
        this.idolStars = idolStars;
    }
}
