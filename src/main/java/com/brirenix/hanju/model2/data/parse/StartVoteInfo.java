package com.brirenix.hanju.model2.data.parse;

import java.util.List;

/**
 * The body of a vote: the vote id and the option ids picked.
 */
public class StartVoteInfo {
    private final Integer vid;
    private final List<Integer> oids;

    public StartVoteInfo(Integer vid, List<Integer> oids) {
        this.vid = vid;
        this.oids = oids;
    }

    public Integer getVid() {
        return vid;
    }

    public List<Integer> getOids() {
        return oids;
    }
}
