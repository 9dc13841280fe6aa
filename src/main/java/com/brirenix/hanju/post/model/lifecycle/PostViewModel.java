package com.brirenix.hanju.post.model.lifecycle;

import androidx.lifecycle.ViewModel;

import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.UIResourceLiveData;
import com.brirenix.hanju.n.m.LiveDataLoader;
import com.brirenix.hanju.post.action.result.bean.PostActionResult;
import com.brirenix.hanju.post.action.result.bean.PostRequestParams;
import com.brirenix.hanju.post.model.data.bean.PostListData;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.net.PostService;

/**
 * The posts under a topic or a short video: pages of them, and likes, unlikes and deletes of one
 * post, each answer paired with the post it was about.
 */
public class PostViewModel extends ViewModel {

    private final UIResourceLiveData<PostListData> mPostList = new UIResourceLiveData<>();
    private final UIResourceLiveData<PostActionResult<SvrBaseBean>> mLikeResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<PostActionResult<SvrBaseBean>> mDisLikeResult = new UIResourceLiveData<>();
    private final UIResourceLiveData<PostActionResult<SvrBaseBean>> mDeleteResult = new UIResourceLiveData<>();

    private static PostService service() {
        return ServiceFactory.create(PostService.class);
    }

    public UIResourceLiveData<PostListData> getPostList() {
        return mPostList;
    }

    public UIResourceLiveData<PostActionResult<SvrBaseBean>> getLikeResult() {
        return mLikeResult;
    }

    public UIResourceLiveData<PostActionResult<SvrBaseBean>> getDisLikeResult() {
        return mDisLikeResult;
    }

    public UIResourceLiveData<PostActionResult<SvrBaseBean>> getDeleteResult() {
        return mDeleteResult;
    }

    /** A page (from 1) of the posts of type (0 topic, 1 short video) under params' typeId. */
    public void loadPosts(final PostRequestParams params, final int type, final int page, final int order) {
        LiveDataLoader.load(mPostList, () -> service().getPosts(type, params.getTypeId(), page, order)
                .map(list -> new PostListData(list, page == 1)));
    }

    /** Likes the post; type is the kind of post (0 topic, 1 short video). */
    public void likePost(final SvrPost post, final int type) {
        LiveDataLoader.load(mLikeResult, () -> service().likePost(type, post.getPid())
                .map(answer -> new PostActionResult<>(answer, post)));
    }

    public void disLikePost(final SvrPost post, final PostRequestParams params) {
        LiveDataLoader.load(mDisLikeResult, () -> service().unlikePost(params.getTypeId(), post.getPid())
                .map(answer -> new PostActionResult<>(answer, post)));
    }

    public void deletePost(final SvrPost post, final PostRequestParams params) {
        LiveDataLoader.load(mDeleteResult, () -> service().deletePost(params.getTypeId(), post.getPid())
                .map(answer -> new PostActionResult<>(answer, post)));
    }
}
