package com.brirenix.hanju.media2;

import java.io.Serializable;

/** Which video a player plays: the series id and the episode's serial number. */
public class VideoIdentity implements Serializable {

    private final String sid;
    private final int seriesNo;

    public VideoIdentity(String sid, int seriesNo) {
        this.sid = sid;
        this.seriesNo = seriesNo;
    }

    public String getSid() {
        return sid;
    }

    public int getSeriesNo() {
        return seriesNo;
    }

    @Override
    public String toString() {
        return sid + "#" + seriesNo;
    }
}
