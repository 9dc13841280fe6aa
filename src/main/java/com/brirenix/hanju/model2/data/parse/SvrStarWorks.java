package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of a star's works of one category.
 */
@ServerData
public class SvrStarWorks extends SvrBaseBean {
    private List<SvrStarWork> works;

    public List<SvrStarWork> getWorks() {
        return works;
    }

    public void setWorks(List<SvrStarWork> works) {
        this.works = works;
    }
}
