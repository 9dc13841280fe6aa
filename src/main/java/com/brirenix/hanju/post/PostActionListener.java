package com.brirenix.hanju.post;

import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;

/**
 * What the host of a post list hears from its PostAgent: taps on posts, a new post or reply that
 * the server stored, likes, deletions, and the wish to see all replies of a post.
 */
public interface PostActionListener {
    void onPostLongClicked(SvrPost post);

    void onSubmitStart();

    /** The server's answer to a new post (null when the request failed). */
    void onSubmitResult(SvrSubmitPostResult result);

    void onPostClicked(SvrPost post);

    /** A post the server stored; isReply true when it answers another post. */
    void onPostCreated(SvrPost post, boolean isReply);

    /** The server's answer to a reply under post (null when the request failed). */
    void onRepliesLoaded(SvrPost post, SvrReplyCommentsResult result);

    void onPostLiked(SvrPost post);

    void onPostUnliked(SvrPost post);

    void onShowSecondaryPosts(SvrPost post);

    void onSecondaryCommentAdded(SvrPost post, SvrSecondaryCommentBrief second);

    void onPostDeleted(SvrPost post);
}
