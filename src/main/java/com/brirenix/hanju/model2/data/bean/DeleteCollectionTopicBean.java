package com.brirenix.hanju.model2.data.bean;

import java.util.List;

/**
 * The body of a request that takes topics (by id) out of the user's collection.
 */
public class DeleteCollectionTopicBean {
    private List<Integer> tids;

    public List<Integer> getTids() {
        return tids;
    }

    public void setTids(List<Integer> tids) {
        this.tids = tids;
    }

}
