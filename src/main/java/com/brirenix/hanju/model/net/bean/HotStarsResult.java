package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.Star;

import java.util.List;

/**
 * One page of the hot stars list, with the offset it was asked from (set by the request, not the
 * server). hotStars is null when the request failed.
 */
public class HotStarsResult extends BaseServerBean {
    private List<Star> hotStars;
    private int offset;

    public List<Star> getHotStars() {
        return hotStars;
    }

    public void setHotStars(List<Star> hotStars) {
        this.hotStars = hotStars;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
