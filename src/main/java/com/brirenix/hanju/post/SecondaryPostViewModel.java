package com.brirenix.hanju.post;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.api.topic.TopicOperateService;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.network.service.SecondaryPostService;
import com.brirenix.hanju.post.action.result.bean.CommentActionResult;
import com.brirenix.hanju.post.action.result.bean.SecondaryPostResponse;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryPostResult;

import java.util.List;

/**
 * Actions on a post and the comments under it: reports and a moderator's delete of a comment;
 * loading the post with its replies a slice at a time (the model remembers how many replies of
 * the post it has loaded, so each call asks for the next slice), and like, unlike and delete of a
 * reply.
 */
public class SecondaryPostViewModel extends ViewModel {

    private final UIResourceLiveData<SvrBaseBean> mReportResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mManageDelResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SecondaryPostResponse> mSecondaryPostResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<CommentActionResult<SvrBaseBean>> mLikeResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<CommentActionResult<SvrBaseBean>> mDisLikeResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<CommentActionResult<SvrBaseBean>> mDeleteResult = new UIResourceLiveData<>();

    /** The post whose replies were loaded last, and how many of them. */
    private long mLoadedPid = Long.MIN_VALUE;
    private int mLoadedCount;

    public UIResourceLiveData<SvrBaseBean> getReportResult() {
        return mReportResult;
    }

    public UIResourceLiveData<SvrBaseBean> getManageDelResult() {
        return mManageDelResult;
    }

    /** Reports a post (pid) or one of its comments (cid); absent ids are null. */
    public void reportPostAndComment(final Integer tid, final Long pid, final Long cid, final int type, final String content) {
        LiveDataLoader.load(mReportResult,
                () -> ServiceFactory.create(TopicOperateService.class).reportPost(tid, pid, cid, type, content));
    }

    /** A moderator deletes the comment cid of the post pid. */
    public void manageDelComment(final Integer tid, final Long pid, final long cid, final int type, final String reason) {
        LiveDataLoader.load(mManageDelResult,
                () -> ServiceFactory.create(TopicOperateService.class).deleteComment(tid, pid, cid, type, reason));
    }

    public UIResourceLiveData<SecondaryPostResponse> getSecondaryPostResult() {
        return mSecondaryPostResult;
    }

    public UIResourceLiveData<CommentActionResult<SvrBaseBean>> getLikeResult() {
        return mLikeResult;
    }

    public UIResourceLiveData<CommentActionResult<SvrBaseBean>> getDisLikeResult() {
        return mDisLikeResult;
    }

    public UIResourceLiveData<CommentActionResult<SvrBaseBean>> getDeleteResult() {
        return mDeleteResult;
    }

    /**
     * Loads the post pid with its next pageSize replies: the first call for a post starts at its
     * first reply, each later one goes on after the replies already loaded. type 1 is a video's
     * post (typeId its gvid), 0 a topic's (tid).
     */
    public void loadSecondaryComment(final int type, final String typeId, final Integer tid, final long pid, final int pageSize) {
        if (pid != mLoadedPid) {
            mLoadedPid = pid;
            mLoadedCount = 0;
        }
        final int start = mLoadedCount;
        LiveDataLoader.load(mSecondaryPostResult, () -> ServiceFactory.create(SecondaryPostService.class)
                .getSecondaryComments(type, typeId, tid, pid, start, pageSize)
                .map(result -> {
                    if (result.getRescode() != 0) {
                        throw new IllegalStateException(result.getMessage());
                    }
                    List<SvrSecondaryCommentBrief> comments = result.getComments();
                    synchronized (SecondaryPostViewModel.this) {
                        if (pid == mLoadedPid && start == mLoadedCount && comments != null) {
                            mLoadedCount += comments.size();
                        }
                    }
                    return new SecondaryPostResponse(result, start);
                }));
    }

    /** Likes the reply of the post pid. */
    public void likeComment(final long pid, final SvrSecondaryCommentBrief comment) {
        LiveDataLoader.load(mLikeResult, () -> ServiceFactory.create(SecondaryPostService.class)
                .likeComment(pid, comment.getCid())
                .map(answer -> new CommentActionResult<>(answer, comment)));
    }

    /** Takes back the like of the reply. */
    public void dislikeComment(final long pid, final SvrSecondaryCommentBrief comment) {
        LiveDataLoader.load(mDisLikeResult, () -> ServiceFactory.create(SecondaryPostService.class)
                .unlikeComment(pid, comment.getCid())
                .map(answer -> new CommentActionResult<>(answer, comment)));
    }

    /** The author deletes the reply. */
    public void deleteComment(final long pid, final SvrSecondaryCommentBrief comment) {
        LiveDataLoader.load(mDeleteResult, () -> ServiceFactory.create(SecondaryPostService.class)
                .deleteComment(pid, comment.getCid())
                .map(answer -> new CommentActionResult<>(answer, comment)));
    }
}
