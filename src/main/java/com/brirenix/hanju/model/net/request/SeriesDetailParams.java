package com.brirenix.hanju.model.net.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of a series detail request (api/series/detailV3): the series id.
 */
public final class SeriesDetailParams {

    private SeriesDetailParams() {
    }

    public static Map<String, String> build(String sid) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid == null ? "" : sid);
        return params;
    }
}
