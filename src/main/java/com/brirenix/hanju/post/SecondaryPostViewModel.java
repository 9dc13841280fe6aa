package com.brirenix.hanju.post;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.api.topic.TopicOperateService;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;

/**
 * Actions on a post and the comments under it: reports and a moderator's delete of a comment.
 */
public class SecondaryPostViewModel extends ViewModel {

    private final UIResourceLiveData<SvrBaseBean> mReportResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<SvrBaseBean> mManageDelResult = new UIResourceLiveData<>();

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
}
