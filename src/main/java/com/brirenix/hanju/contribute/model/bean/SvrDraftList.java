package com.brirenix.hanju.contribute.model.bean;

import com.brirenix.hanju.model2.data.bean.SvrVideoDraftStats;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * One page of the signed-in user's server drafts, with the counts of all their drafts by review
 * state.
 */
@ServerData
public class SvrDraftList extends SvrBaseBean {

    private List<SvrVideoDraft> list;
    private SvrVideoDraftStats stats;

    public List<SvrVideoDraft> getList() {
        return list;
    }

    public void setList(List<SvrVideoDraft> list) {
        this.list = list;
    }

    public SvrVideoDraftStats getStats() {
        return stats;
    }

    public void setStats(SvrVideoDraftStats stats) {
        this.stats = stats;
    }
}
