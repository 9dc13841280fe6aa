package com.brirenix.hanju.post.action.result.bean;

import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;

/**
 * The result of an action on a reply (like, unlike, delete): the server's answer and the reply it
 * was about.
 */
public class CommentActionResult<T> {
    private final T mResponse;
    private final SvrSecondaryCommentBrief mData;

    public CommentActionResult(T response, SvrSecondaryCommentBrief data) {
        mResponse = response;
        mData = data;
    }

    public T getResponse() {
        return mResponse;
    }

    public SvrSecondaryCommentBrief getData() {
        return mData;
    }
}
