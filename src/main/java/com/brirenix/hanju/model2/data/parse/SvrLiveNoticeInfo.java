package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.model.bean.BaseServerBean;

/** The notice of a live room, station or program (none while nothing is announced). */
public class SvrLiveNoticeInfo extends BaseServerBean {
    private SvrNotice notice;

    public SvrNotice getNotice() {
        return notice;
    }
}
