package com.brirenix.hanju.post.model.data.parse;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;

import java.util.List;

/**
 * One page of the posts under a topic or video, oldest floor first; page 1 also carries the most
 * liked posts (hotPosts). more is 1 when another page follows.
 */
public class SvrPostList extends SvrBaseBean {
    public List<SvrPost> posts;
    public List<SvrPost> hotPosts;
    public int more;

    public List<SvrPost> getPosts() {
        return posts;
    }

    public List<SvrPost> getHotPosts() {
        return hotPosts;
    }

    public int getMore() {
        return more;
    }
}
