package com.brirenix.hanju.model.net.bean;

import com.brirenix.hanju.model.bean.BaseServerBean;

import java.util.List;

/**
 * One page of a series' comments (from the offset the request asked for).
 */
public class SeriesCommentResult extends BaseServerBean {
    private List<SeriesComment> comments;

    public List<SeriesComment> getComments() {
        return comments;
    }

    public void setComments(List<SeriesComment> comments) {
        this.comments = comments;
    }
}
