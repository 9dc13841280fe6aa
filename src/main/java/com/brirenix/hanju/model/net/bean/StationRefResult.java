package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;
import com.brirenix.hanju.model.db.bean.Program;

/** What a station shows now: the program to open for it (none when the station is off air). */
public class StationRefResult extends BaseServerBean {
    private Program station;

    public Program getStation() {
        return station;
    }
}
