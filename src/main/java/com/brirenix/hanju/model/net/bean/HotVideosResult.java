package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;

/**
 * One page of the stars' hot videos, with the offset it was asked from (set by the request).
 */
public class HotVideosResult extends BaseServerBean {
    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
