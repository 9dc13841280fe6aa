package com.brirenix.hanju.post.model.data.parse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The replies under a post as a list row shows them: how many there are in all, and the first
 * few (brief).
 */
public class SvrSecondaryComments implements Serializable {
    private int total;
    private List<SvrSecondaryCommentBrief> brief = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SvrSecondaryCommentBrief> getBrief() {
        return brief;
    }

    public void setBrief(List<SvrSecondaryCommentBrief> brief) {
        this.brief = brief;
    }
}
