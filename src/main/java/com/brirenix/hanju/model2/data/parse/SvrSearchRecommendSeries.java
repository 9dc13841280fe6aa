package com.brirenix.hanju.model2.data.parse;

import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * Series recommended ("you may like") when a search finds nothing.
 */
@ServerData
public class SvrSearchRecommendSeries extends SvrBaseBean {
    private List<SvrSearchSeriesView> recommends;

    public List<SvrSearchSeriesView> getRecommends() {
        return recommends;
    }
}
