package com.brirenix.hanju.model2.data.parse;

import com.brirenix.hanju.post.model.data.parse.SvrPost;

import java.util.List;

/**
 * The server's answer for a page of the comments (posts) on a short video: the page's posts,
 * how many there are in all, and whether more pages follow.
 */
public class SvrVideoPosts extends SvrBaseBean {
    private List<SvrPost> posts;
    private int total;
    private int hasMore;

    public List<SvrPost> getPosts() {
        return posts;
    }

    public void setPosts(List<SvrPost> posts) {
        this.posts = posts;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }
}
