package com.brirenix.hanju.post.action.result.bean;

import com.brirenix.hanju.post.model.data.parse.SvrPost;

/**
 * The result of an action on a post (like, unlike): the server's answer and the post it was about.
 */
public class PostActionResult<T> {
    private final T mResponse;
    private final SvrPost mData;

    public PostActionResult(T response, SvrPost data) {
        mResponse = response;
        mData = data;
    }

    public T getResponse() {
        return mResponse;
    }

    public SvrPost getData() {
        return mData;
    }
}
