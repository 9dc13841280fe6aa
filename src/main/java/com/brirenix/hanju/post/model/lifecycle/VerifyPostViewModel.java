package com.brirenix.hanju.post.model.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult;
import com.brirenix.hanju.post.model.net.PostService;

/**
 * Sends what the user wrote in a comment box: a new post under a topic or video, or a reply under
 * a post, with the captcha answer (capId and the time it was answered) when the server asked for
 * one.
 */
public class VerifyPostViewModel extends ViewModel {

    private final UIResourceLiveData<SvrSubmitPostResult> mSubmitResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrReplyCommentsResult> mReplyCommentsResult = new UIResourceLiveData<>();

    public UIResourceLiveData<SvrSubmitPostResult> getSubmitResult() {
        return mSubmitResult;
    }

    public UIResourceLiveData<SvrReplyCommentsResult> getReplyCommentsResult() {
        return mReplyCommentsResult;
    }

    /** postType 0: a post under the topic tid; 1: under the short video gvid (of videoType). */
    public void writeComment(final int postType, final int tid, final String gvid, final int videoType,
                             final String content, final String capId, final String capTime) {
        final String typeId = postType == 1 ? gvid : String.valueOf(tid);
        LiveDataLoader.load(mSubmitResult, () -> ServiceFactory.create(PostService.class)
                .createPost(postType, typeId, videoType, content, capId, capTime));
    }

    /** A reply under the post pid, to its reply cid when not null. */
    public void replyComment(final int postType, final int tid, final String gvid, final long pid, final Long cid,
                             final String content, final String capId, final String capTime) {
        final String typeId = postType == 1 ? gvid : String.valueOf(tid);
        LiveDataLoader.load(mReplyCommentsResult, () -> ServiceFactory.create(PostService.class)
                .replyComment(postType, typeId, pid, cid, content, capId, capTime));
    }
}
