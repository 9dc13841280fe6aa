package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;

import java.util.List;

/** A page of the live TV stations; more is 1 while later pages exist. */
public class LiveStationsResult extends BaseServerBean {
    private int more;
    private List<LiveStation> stations;

    public int getMore() {
        return more;
    }

    public List<LiveStation> getStations() {
        return stations;
    }
}
