package com.brirenix.hanju.post.action.result.bean;

import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;

import java.util.ArrayList;
import java.util.List;

/**
 * What changed on a post while its reply page was open: the replies added and deleted, and its
 * like (type 1 liked, 2 unliked, 0 unchanged). The list it came from applies it and resets it.
 */
public class PostChangeEvent {
    private SvrPost post;
    private final List<SvrSecondaryCommentBrief> added = new ArrayList<>();
    private final List<SvrSecondaryCommentBrief> deleted = new ArrayList<>();
    private int type;

    public SvrPost getPost() {
        return post;
    }

    public void setPost(SvrPost post) {
        this.post = post;
    }

    public List<SvrSecondaryCommentBrief> getAdded() {
        return added;
    }

    public List<SvrSecondaryCommentBrief> getDeleted() {
        return deleted;
    }

    /** The replies added (as getAdded). */
    public List<SvrSecondaryCommentBrief> getAddedBriefs() {
        return added;
    }

    /** The replies deleted (as getDeleted). */
    public List<SvrSecondaryCommentBrief> getDeletedBriefs() {
        return deleted;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The like change (as getType): 1 liked, 2 unliked. */
    public int getLikeAction() {
        return type;
    }

    /** Forgets every change, so the event can't be applied twice. */
    public void reset() {
        post = null;
        added.clear();
        deleted.clear();
        type = 0;
    }
}
