/*
 * Routes the server's answers to a post's like, unlike and delete requests from the view model to
 * the screen: the constructor subscribes to the three results at once, scoped to the fragment's
 * lifecycle, and each answer becomes either a call on the host's listener or a toast. The listener
 * and the scene type can be set at any time after construction, because the observers read these
 * fields only when an answer arrives.
 */
package com.brirenix.hanju.post.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.post.PostActionListener;
import com.brirenix.hanju.post.action.result.bean.PostActionResult;
import com.brirenix.hanju.post.model.lifecycle.PostViewModel;

/**
 * Where a post list lives: the fragment that shows it (its lifecycle scopes the answers), the
 * view model that talks to the server, the source it was opened from and the kind of posts
 * (scene type 0 topic, 1 short video). It passes the answers of likes, unlikes and deletes to the
 * host's PostActionListener.
 */
public class FragmentPostScene {

    private final Fragment mFragment;
    private final PostViewModel mViewModel;
    private final String mSrc;
    /**
     * Starts at 0 (topic) until setSceneType is called.
     */
    private int mSceneType;
    private PostActionListener mActionListener;

    /**
     * Subscribes in the constructor, so the view model's results must already exist; an answer
     * that arrives before setActionListener still updates the like state or shows a toast, but no
     * listener is told.
     */
    public FragmentPostScene(Fragment fragment, PostViewModel viewModel, String src) {
        mFragment = fragment;
        mViewModel = viewModel;
        mSrc = src;
        observe();
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public PostViewModel getViewModel() {
        return mViewModel;
    }

    public String getSrc() {
        return mSrc;
    }

    public int getSceneType() {
        return mSceneType;
    }

    public void setSceneType(int sceneType) {
        mSceneType = sceneType;
    }

    @Nullable
    public PostActionListener getActionListener() {
        return mActionListener;
    }

    public void setActionListener(PostActionListener listener) {
        mActionListener = listener;
    }

    private void observe() {
        mViewModel.getLikeResult().observe(mFragment, new DataObserver<PostActionResult<SvrBaseBean>>() {
            @Override
            public void onSuccess(@NonNull PostActionResult<SvrBaseBean> data) {
                // An action counts as done only when the response is present and its rescode is 0;
                // any other code, or no response, shows the server's message through showFailure.
                if (data.getResponse() != null && data.getResponse().getRescode() == 0) {
                    // Records the post as liked before the listener runs, so the listener already
                    // sees the new like state when it reads it.
                    LikeStateProvider.updateLike(data.getData().getPid(), LikeStateProvider.TYPE_POST, 0L);
                    if (mActionListener != null) {
                        mActionListener.onPostLiked(data.getData());
                    }
                } else {
                    showFailure(data.getResponse());
                }
            }

            @Override
            public void onError(@Nullable PostActionResult<SvrBaseBean> data) {
                // Transport failures get one generic network message, whatever data is passed, and
                // the listener is not told.
                ToastUtils2.show(R.string.network_err);
            }
        });
        mViewModel.getDisLikeResult().observe(mFragment, new DataObserver<PostActionResult<SvrBaseBean>>() {
            @Override
            public void onSuccess(@NonNull PostActionResult<SvrBaseBean> data) {
                if (data.getResponse() != null && data.getResponse().getRescode() == 0) {
                    LikeStateProvider.updateLike(data.getData().getPid(), 0L);
                    if (mActionListener != null) {
                        mActionListener.onPostUnliked(data.getData());
                    }
                } else {
                    showFailure(data.getResponse());
                }
            }

            @Override
            public void onError(@Nullable PostActionResult<SvrBaseBean> data) {
                ToastUtils2.show(R.string.network_err);
            }
        });
        mViewModel.getDeleteResult().observe(mFragment, new DataObserver<PostActionResult<SvrBaseBean>>() {
            @Override
            public void onSuccess(@NonNull PostActionResult<SvrBaseBean> data) {
                // A delete changes no local like state; removing the post from the list is left to
                // the listener.
                if (data.getResponse() != null && data.getResponse().getRescode() == 0) {
                    if (mActionListener != null) {
                        mActionListener.onPostDeleted(data.getData());
                    }
                } else {
                    showFailure(data.getResponse());
                }
            }

            @Override
            public void onError(@Nullable PostActionResult<SvrBaseBean> data) {
                ToastUtils2.show(R.string.network_err);
            }
        });
    }

    /**
     * Prefers the server's own message; a null response, or a null or empty message, falls back to
     * the generic operation-failed text.
     */
    private static void showFailure(SvrBaseBean response) {
        if (response != null && response.getMessage() != null && !response.getMessage().isEmpty()) {
            ToastUtils2.show(response.getMessage());
        } else {
            ToastUtils2.show(R.string.operate_fail);
        }
    }
}
