package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * The server's answer for a post's detail with a slice of its replies (secondary comments): the
 * post, the uid of the author of what it belongs to (the video's or topic's author), the number
 * of replies in all and the slice asked for.
 */
public class SvrSecondaryPostResult extends SvrBaseBean {
    private SvrPost post;
    private int authorUid;
    private int total;
    private List<SvrSecondaryCommentBrief> comments;

    public SvrPost getPost() {
        return post;
    }

    public void setPost(SvrPost post) {
        this.post = post;
    }

    public int getAuthorUid() {
        return authorUid;
    }

    public void setAuthorUid(int authorUid) {
        this.authorUid = authorUid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<SvrSecondaryCommentBrief> getComments() {
        return comments;
    }

    public void setComments(List<SvrSecondaryCommentBrief> comments) {
        this.comments = comments;
    }
}
