/*
 * Shows a short-video post with its reply comments in one RecyclerView, loads them through
 * SecondaryPostViewModel, and reports changes through PostChangeBus. onCreate reads the arguments
 * set by getInstance. onActivityCreated then builds the adapter, the view models and their
 * observers, the comment agent and the paging agent, and only after that wires the listeners,
 * because each later step uses objects made by the earlier ones. Submitted and deleted comments
 * are added to the one shared mChangeResult event, which is posted again after every change. Likes
 * and unlikes of the post are netted in mPostLikeClickCount and reported once, when the fragment
 * is destroyed.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.bus.PostChangeBus;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.CommonResultHelper;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model.net.bean.VideoTag;
import com.brirenix.hanju.model.provider.LikeStateProvider;
import com.brirenix.hanju.model.provider.VideoTabStats;
import com.brirenix.hanju.model2.data.bean.helper.ClickStatHelper;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.common.page.agent.PageRequestAgent;
import com.brirenix.hanju.post.SecondaryPostAdapter;
import com.brirenix.hanju.post.SecondaryPostDelegateAdapter;
import com.brirenix.hanju.post.SecondaryPostViewModel;
import com.brirenix.hanju.post.SecondaryPostAgent;
import com.brirenix.hanju.post.action.result.bean.PostRequestParams;
import com.brirenix.hanju.post.action.result.bean.SecondaryPostResponse;
import com.brirenix.hanju.post.action.result.bean.CommentActionResult;
import com.brirenix.hanju.post.action.result.bean.PostActionResult;
import com.brirenix.hanju.post.action.result.bean.PostChangeEvent;
import com.brirenix.hanju.post.model.data.parse.SvrPost;
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief;
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryPostResult;
import com.brirenix.hanju.post.model.lifecycle.PostViewModel;
import com.brirenix.hanju.r.VideoStatReporter;
import com.brirenix.hanju.report.page.PageSourceHelper;
import com.brirenix.hanju.ui.adapters.SecondaryPostTopAdapter;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.LitePalApplication;

public class SecondaryVideoPostFragment extends Fragment {
    private FragmentActivity mAct;

    private long mPid;
    private String mGvid;
    private String mFrom;
    /**
     * Stays -1 only when there are no arguments; otherwise onCreate sets it, and it is 0 when the
     * key is missing. Stats are reported only for values above 0.
     */
    private int mCid = -1;

    private int mAuthorUid;
    /**
     * Net count of post likes: plus one for each successful like and minus one for each successful
     * unlike. For example, like, unlike, like gives 1, which reports type 1 on destroy.
     */
    private int mPostLikeClickCount = 0;

    private SecondaryPostViewModel mSecondaryPostViewModel;
    private PostViewModel mPostViewModel;
    private SecondaryPostAgent mSecondaryPostAgent;
    private PageRequestAgent<SvrSecondaryCommentBrief> mPostPageAgent;

    private SvrPost mSvrPost;
    private ArrayList<VideoTag> mVideoTags;  // 短视频相关
    private SecondaryPostDelegateAdapter mAdapter;
    /**
     * One event object per view creation, reused for every change. Its added and deleted lists
     * grow over the fragment's life, and each post to the bus carries everything gathered so far.
     */
    private PostChangeEvent mChangeResult;
    private DialogFragmentCenter mCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;
    private PostDialogListener mPostDialogListener;

    private PosWatcherRecyclerView mSecondaryPostRV;
    private RelativeLayout mSecondaryPostWriteRL;

    public void setPostDialogListener(PostDialogListener listener) {
        mPostDialogListener = listener;
    }

    /**
     * The params argument must be an ArrayList of VideoTag or null, because onCreate casts it to
     * that type. Any other Serializable throws ClassCastException there.
     */
    public static SecondaryVideoPostFragment getInstance(String gvid, long pid, @Nullable String from, int cid, @Nullable Serializable params) {
        SecondaryVideoPostFragment fragment = new SecondaryVideoPostFragment();
        Bundle args = new Bundle();
        args.putLong("pid", pid);
        args.putString("gvid", gvid);
        args.putString("from", from);
        args.putInt("video_tab_cid", cid);
        args.putSerializable("videoTags", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGvid = bundle.getString("gvid", "");
            // Falls back to -1 when the pid argument is missing.
            mPid = bundle.getLong("pid", -1);
            mFrom = bundle.getString("from");
            mCid = bundle.getInt("video_tab_cid");
            mVideoTags = (ArrayList<VideoTag>) bundle.getSerializable("videoTags");
        }

        // The activity is captured once and reused for the layout manager, the dialog center and
        // the comment agent.
        mAct = getActivity();
        mCenter = new DialogFragmentCenter(mAct);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondary_post, container, false);
        mSecondaryPostRV = view.findViewById(R.id.secondary_post_rv);
        mSecondaryPostWriteRL = view.findViewById(R.id.secondary_post_write_rl);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mChangeResult = new PostChangeEvent();

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mAct);
        mSecondaryPostRV.setLayoutManager(layoutManager);
        mAdapter = new SecondaryPostDelegateAdapter(layoutManager);
        mSecondaryPostRV.setAdapter(mAdapter);
        // The top adapter gets the dialog center here, before any listener can fire.
        mAdapter.getDetailTopAdapter().setCenter(mCenter);

        // Must run before the agent is built, since SecondaryPostAgent takes the view model
        // created here.
        initViewModel();
        mSecondaryPostAgent = new SecondaryPostAgent(mSecondaryPostViewModel, mPid, mAct, "短视频评论详情");
        // Post type 1 is also passed to loadSecondaryComment, likePost and both adapters'
        // bindPostType, so these values must change together.
        mSecondaryPostAgent.setPostType(1);
        mSecondaryPostAgent.setTypeId(mGvid);
        mPostPageAgent = new PageRequestAgent<SvrSecondaryCommentBrief>() {
            @Override
            protected void loadPage(int pageIndex, int pageSize, boolean forceUpdate) {
                // pageIndex and forceUpdate are ignored; each page request is sent with the same
                // gvid and pid and only the page size varies.
                mSecondaryPostViewModel.loadSecondaryComment(
                        1, mGvid, null, mPid, pageSize);
            }
        };
        mPostPageAgent.bindRecyclerView(mSecondaryPostRV);
        mPostPageAgent.bindAdapter(mAdapter);
        // Paged loads ask for 5 items, while the first load just below asks for 1.
        mPostPageAgent.setPageSize(5);
        // This first load's result arrives in the getSecondaryPostResult observer. On success it
        // binds the adapters and passes the data to mPostPageAgent; on empty it asks the paging
        // agent to refresh.
        mSecondaryPostViewModel.loadSecondaryComment(1, mGvid, null, mPid, 1);
        initListener();
    }

    private void handlePostLike(SvrPost post) {
        // The like is sent only if the login callback reports true; if login fails or is
        // cancelled, nothing happens.
        mLoginScopeCoroutines.loginWithAli(getActivity(), PageSourceHelper.getPageSource("短视频评论详情", "点赞评论"), mCenter, true, isLogin -> {
            if (isLogin) {
                mPostViewModel.likePost(post, 1);
            }
        });
    }

    private void handlePostDisLike(SvrPost post) {
        // Uses the same page source pair as handlePostLike.
        mLoginScopeCoroutines.loginWithAli(getActivity(), PageSourceHelper.getPageSource("短视频评论详情", "点赞评论"), mCenter, true, isLogin -> {
            if (isLogin) {
                PostRequestParams postRequestParams = new PostRequestParams(mGvid, -1);
                mPostViewModel.disLikePost(post, postRequestParams);
            }
        });
    }

    private void initListener() {
        mSecondaryPostRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (null != mPostDialogListener) {
                    // Fires on every scroll callback, not only when the state changes. The list is
                    // at the top when it can no longer scroll up, that is, when
                    // canScrollVertically(-1) is false.
                    mPostDialogListener.onAtTopChanged(!mSecondaryPostRV.canScrollVertically(-1));
                }
            }
        });
        mSecondaryPostWriteRL.setOnClickListener(v -> {
            // mSvrPost is null until the first load succeeds, so a tap before then passes null to
            // the agent.
            mSecondaryPostAgent.writeComment(mSvrPost);
        });

        mAdapter.getDetailAdapter().setListener(new SecondaryPostAdapter.SecondaryPostListener() {
            @Override
            public void onKstClick() {
                ClickStatHelper.trackClick(getActivity(), mCenter, "kst_lable");
            }

            @Override
            public void onLikeClick(View view, SvrSecondaryCommentBrief post) {
                mSecondaryPostAgent.likeComment(post);
            }

            @Override
            public void onDislikeClick(View view, SvrSecondaryCommentBrief post) {
                mSecondaryPostAgent.dislikeComment(post);
            }

            @Override
            public void onLongClick(View view, SvrSecondaryCommentBrief post) {
                // The long-press menu and the item click below both get the parent post as well as
                // the tapped reply.
                mSecondaryPostAgent.showMenu(view, mSvrPost, post);
            }

            @Override
            public void onItemClick(View view, SvrSecondaryCommentBrief post) {
                mSecondaryPostAgent.openDetail(mSvrPost, post);
            }
        });
        mAdapter.getDetailTopAdapter().setListener(new SecondaryPostTopAdapter.PostLikeListener() {
            @Override
            public void onPostLike(View view, SvrPost post) {
                handlePostLike(post);
            }

            @Override
            public void onPostUnlike(View view, SvrPost post) {
                handlePostDisLike(post);
            }

        });
        mSecondaryPostAgent.setListener(new SecondaryPostAgent.SecondaryPostAgentListener() {
            @Override
            public void onCommentSubmitted(SvrSecondaryCommentBrief post) {
                // The new reply is shown and the total raised locally before the change is posted
                // to the bus, so the screen does not wait for a reload.
                mAdapter.getDetailAdapter().addSecondaryPost(post);
                mAdapter.getDetailTopAdapter().addPostTotal();
                mChangeResult.setPost(mSvrPost);
                mChangeResult.getAdded().add(post);
                PostChangeBus.getInstance().postValue(mChangeResult);
                EventTracker.trackEvent(getActivity(), "short_video_comment_submit_count",
                "post_detail");
                ToastUtils2.showToast(R.string.share_success);
                // Tab stats are reported only when a positive cid came in through the arguments.
                if (mCid > 0) {
                    VideoTabStats.instance.report(mCid);
                }
            }

            @Override
            public void onReplyCommentsResult(SvrPost post, SvrReplyCommentsResult postComments) {
                // mAuthorUid is still 0 here if the first load has not succeeded yet.
                VideoStatReporter.instance.reportCommentResult(post, mGvid, mAuthorUid, mVideoTags, postComments);
            }
        });
    }

    private void initViewModel() {
        mSecondaryPostViewModel = ViewModelProviders.of(this).get(SecondaryPostViewModel.class);
        mPostViewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        mSecondaryPostViewModel.getSecondaryPostResult().observe(this, new DataObserver<SecondaryPostResponse>() {
            @Override
            public void onEmpty(@Nullable SecondaryPostResponse data) {
                mPostPageAgent.refresh();
            }

            @Override
            public void onSuccess(@NonNull SecondaryPostResponse data) {
                // The author id is stored in a field because the comment-result callback in
                // initListener uses it later.
                mAuthorUid =  data.getResult().getAuthorUid();
                // An author uid of 0 never counts as the author. Otherwise the ids are compared as
                // strings, so uid 42 matches a session uid of "42".
                boolean isAuthor = (mAuthorUid != 0 && TextUtils.equals(String.valueOf(mAuthorUid), UserSession.getUid()));
                mSecondaryPostAgent.setAuthor(isAuthor);
                // The adapters are bound before onDataLoaded and setData, so the rows they build
                // see the author, type and ids.
                mAdapter.getDetailTopAdapter().bindAuthorUid(mAuthorUid).bindPostType(1).bindTypeId(mGvid).bindFrom(mFrom);
                mAdapter.getDetailAdapter().bindAuthorUid(mAuthorUid).bindPid(mPid).bindPostType(1);
                mPostPageAgent.onDataLoaded(data);
                // mSvrPost is replaced on each successful load, and the write, menu and detail
                // actions use the latest value.
                SvrSecondaryPostResult result = data.getResult();
                mSvrPost = result.getPost();
                int total = result.getTotal();
                mAdapter.getDetailTopAdapter().setData(mSvrPost, total);
            }
        });
        mSecondaryPostViewModel.getLikeResult().observe(this, new DataObserver<CommentActionResult<SvrBaseBean>>() {
            @Override
            public void onEmpty(@Nullable CommentActionResult<SvrBaseBean> data) {
                ToastUtils2.showToast(R.string.operate_fail);
            }

            @Override
            public void onSuccess(@NonNull CommentActionResult<SvrBaseBean> data) {
                // Only rescode 0 counts as success; any other code is ignored with no message.
                if (data.getResponse().getRescode() == 0) {
                    EventTracker.trackEvent(LitePalApplication.getContext(),
                            "short_video_comment_like_count");
                    // The local like state is keyed by this post's pid and the liked reply's cid.
                    LikeStateProvider.updateLike(mPid, 2, data.getData().getCid());
                    mAdapter.getDetailAdapter().updatePostWhenClickLike(data.getData(), true);
                }
            }
        });
        mSecondaryPostViewModel.getDisLikeResult().observe(this, new DataObserver<CommentActionResult<SvrBaseBean>>() {
            @Override
            public void onEmpty(@Nullable CommentActionResult<SvrBaseBean> data) {
                ToastUtils2.showToast(R.string.operate_fail);
            }

            @Override
            public void onSuccess(@NonNull CommentActionResult<SvrBaseBean> data) {
                if (data.getResponse().getRescode() == 0) {
                    LikeStateProvider.updateLike(mPid, data.getData().getCid());
                    mAdapter.getDetailAdapter().updatePostWhenClickLike(data.getData(), false);
                }
            }
        });
        mPostViewModel.getLikeResult().observe(this, new DataObserver<PostActionResult<SvrBaseBean>>() {
            @Override
            public void onEmpty(@Nullable PostActionResult<SvrBaseBean> data) {
                ToastUtils2.showToast(R.string.operate_fail);
            }

            @Override
            public void onSuccess(@NonNull PostActionResult<SvrBaseBean> data) {
                if (data.getResponse().getRescode() == 0) {
                    // Post-level like state is saved with 0 as the comment id.
                    LikeStateProvider.updateLike(data.getData().getPid(), 2, 0L);
                    mAdapter.getDetailTopAdapter().updatePostWhenClickLike(true);
                    // Counted only after the server confirms, so failed likes do not change the
                    // net value reported on destroy.
                    mPostLikeClickCount++;
                    EventTracker.trackEvent(LitePalApplication.getContext(),
                            "short_video_post_liked", "top_play");
                }
            }
        });
        mPostViewModel.getDisLikeResult().observe(this, new DataObserver<PostActionResult<SvrBaseBean>>() {
            @Override
            public void onEmpty(@Nullable PostActionResult<SvrBaseBean> data) {
                ToastUtils2.showToast(R.string.operate_fail);
            }

            @Override
            public void onSuccess(@NonNull PostActionResult<SvrBaseBean> data) {
                if (data.getResponse().getRescode() == 0) {
                    LikeStateProvider.updateLike(data.getData().getPid(), 0L);
                    mAdapter.getDetailTopAdapter().updatePostWhenClickLike(false);
                    // Can go below zero, for example when the user unlikes a post they had already
                    // liked before opening this screen.
                    mPostLikeClickCount--;
                }
            }
        });
        mSecondaryPostViewModel.getDeleteResult().observe(this, new DataObserver<CommentActionResult<SvrBaseBean>>() {

            @Override
            public void onEmpty(@Nullable CommentActionResult<SvrBaseBean> data) {
                ToastUtils2.showToast(R.string.operate_fail);
            }

            @Override
            public void onSuccess(@NonNull CommentActionResult<SvrBaseBean> data) {
                if (data.getResponse().getRescode() == 0) {
                    // Removed from the list locally and recorded in the shared event before it is
                    // posted.
                    mAdapter.getDetailAdapter().deleteSecondaryPost(data.getData());
                    mChangeResult.setPost(mSvrPost);
                    mChangeResult.getDeleted().add(data.getData());
                    PostChangeBus.getInstance().postValue(mChangeResult);
                    ToastUtils2.showToast(R.string.delete_successfully);
                } else {
                    // Unlike like and unlike, a failed delete shows the server's error, with
                    // delete_failed as the fallback text.
                    CommonResultHelper.ErrorMessageHelper.showError(data.getResponse(), R.string.delete_failed);
                }
            }
        });
    }

    /**
     * 帖子点赞状态有净变化时，把变化通知出去
     */
    private void handlePostLikeResult() {
        // A net change of zero, such as like then unlike, posts nothing.
        if (mPostLikeClickCount != 0) {
            mChangeResult.setPost(mSvrPost);
            // Type 1 for a net like, 2 for a net unlike. The event also still holds every reply
            // added or deleted earlier.
            mChangeResult.setType(mPostLikeClickCount > 0 ? 1 : 2);
            PostChangeBus.getInstance().postValue(mChangeResult);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the net post-like change once, when the fragment ends.
        handlePostLikeResult();
    }

    /**
     * Lets a host know whether the comment list is scrolled to its top.
     */
    public interface PostDialogListener {
        void onAtTopChanged(boolean isAtTop);
    }
}
