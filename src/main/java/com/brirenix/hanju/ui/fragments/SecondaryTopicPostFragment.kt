/*
 * Shows one post of a topic with its paged replies, and handles liking the post and its replies
 * and writing and deleting replies. onActivityCreated builds the list, the two ViewModels, a
 * SecondaryPostAgent for reply actions and a PageRequestAgent for paging, then sends the first
 * load. Results come back through the LiveData observers set in initViewModel, which update
 * mAdapter's top and detail adapters. Added and deleted replies gather in one PostChangeEvent that
 * publish() sends again on each change. The post's own like is counted and sent once, from
 * onDestroy. Post likes pass a sign-in step first; reply likes, menus and the write box go through
 * the agent.
 */
package com.brirenix.hanju.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.bus.PostChangeBus
import com.brirenix.hanju.common.CommonResultHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.page.agent.PageRequestAgent
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model2.data.bean.helper.ClickStatHelper
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.post.SecondaryPostAdapter
import com.brirenix.hanju.post.SecondaryPostAgent
import com.brirenix.hanju.post.SecondaryPostDelegateAdapter
import com.brirenix.hanju.post.SecondaryPostViewModel
import com.brirenix.hanju.post.action.result.bean.CommentActionResult
import com.brirenix.hanju.post.action.result.bean.PostActionResult
import com.brirenix.hanju.post.action.result.bean.PostChangeEvent
import com.brirenix.hanju.post.action.result.bean.PostRequestParams
import com.brirenix.hanju.post.action.result.bean.SecondaryPostResponse
import com.brirenix.hanju.post.model.data.parse.SvrPost
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief
import com.brirenix.hanju.post.model.lifecycle.PostViewModel
import com.brirenix.hanju.report.page.PageSourceHelper
import com.brirenix.hanju.ui.adapters.SecondaryPostTopAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView

/**
 * The replies of one post under a topic: the post on top, its replies below (5 a page), the box
 * to write a reply, likes of the post and of each reply. The changes made here (replies added or
 * deleted, the post's like) go to the topic's post list through PostChangeBus.
 */
class SecondaryTopicPostFragment : Fragment() {

    /**
     * A host sets it through setPostDialogListener and is told on every scroll of the list.
     */
    interface PostDialogListener {
        /** Whether the list is at its top, so a dialog around it may close on a downward drag. */
        fun onCanDragDownChanged(canDrag: Boolean)
    }

    /**
     * Topic and post ids come from the arguments and are -1 when absent; mTid is also passed on as
     * a string type id.
     */
    private var mTid: Int = -1
    private var mPid: Long = -1
    private var mFrom: String? = null
    /**
     * The post author's uid from the last successful load. It stays 0 until then, and 0 never
     * counts as the signed-in user.
     */
    private var mAuthorUid = 0
    /**
     * Net post likes made on this page: +1 per confirmed like and -1 per confirmed unlike.
     * onDestroy publishes only its sign.
     */
    private var mPostLikeClickCount = 0

    private lateinit var mActivity: FragmentActivity
    private lateinit var mSecondaryPostViewModel: SecondaryPostViewModel
    private lateinit var mPostViewModel: PostViewModel
    private lateinit var mSecondaryPostAgent: SecondaryPostAgent
    private lateinit var mPostPageAgent: PageRequestAgent<SvrSecondaryCommentBrief>
    private lateinit var mAdapter: SecondaryPostDelegateAdapter
    private lateinit var mCenter: DialogFragmentCenter
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    /**
     * One event for the page's whole life. Its added and deleted lists grow with every publish, so
     * each bus value carries all changes so far. It is null until onActivityCreated, and publish
     * does nothing while it is.
     */
    private var mChangeResult: PostChangeEvent? = null
    /**
     * Set from the first result that has a post and kept when a later result has none. Before that
     * it is null, and it is passed as is to the write box and the menus.
     */
    private var mSvrPost: SvrPost? = null
    private var mPostDialogListener: PostDialogListener? = null

    private lateinit var mSecondaryPostRV: PosWatcherRecyclerView
    private lateinit var mSecondaryPostWriteRL: RelativeLayout

    fun setPostDialogListener(listener: PostDialogListener) {
        mPostDialogListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mTid = it.getInt("tid", -1)
            mPid = it.getLong("pid", -1)
            mFrom = it.getString("from")
        }
        mActivity = requireActivity()
        mCenter = DialogFragmentCenter(mActivity)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_secondary_post, container, false)
        mSecondaryPostRV = view.findViewById(R.id.secondary_post_rv)
        mSecondaryPostWriteRL = view.findViewById(R.id.secondary_post_write_rl)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mChangeResult = PostChangeEvent()
        val layoutManager = VirtualLayoutManager(mActivity)
        mSecondaryPostRV.layoutManager = layoutManager
        mAdapter = SecondaryPostDelegateAdapter(layoutManager)
        mSecondaryPostRV.adapter = mAdapter
        mAdapter.detailTopAdapter.setCenter(mCenter)

        // initViewModel must run before the agents are built, because they take
        // mSecondaryPostViewModel. Its observers use mPostPageAgent, which is assigned only below,
        // but LiveData calls them no earlier than onStart, when they become active.
        initViewModel()
        mSecondaryPostAgent = SecondaryPostAgent(mSecondaryPostViewModel, mPid, mActivity, "帖子评论详情")
        mSecondaryPostAgent.setPostType(0)
        mSecondaryPostAgent.setTypeId(mTid.toString())
        mPostPageAgent = object : PageRequestAgent<SvrSecondaryCommentBrief>() {
            override fun loadPage(start: Int, page: Int, refresh: Boolean) {
                // Each request goes to loadSecondaryComment with PAGE_SIZE; the
                // secondaryPostResult observer feeds the answer back through onDataLoaded or
                // onLoadFailed.
                mSecondaryPostViewModel.loadSecondaryComment(0, mTid.toString(), mTid, mPid, PAGE_SIZE)
            }
        }
        mPostPageAgent.bindRecyclerView(mSecondaryPostRV)
        mPostPageAgent.bindAdapter(mAdapter)
        mPostPageAgent.setPageSize(PAGE_SIZE)
        // The first page is requested directly rather than through the page agent.
        mSecondaryPostViewModel.loadSecondaryComment(0, mTid.toString(), mTid, mPid, PAGE_SIZE)
        initListener()
    }

    private fun initViewModel() {
        mSecondaryPostViewModel = ViewModelProviders.of(this).get(SecondaryPostViewModel::class.java)
        mPostViewModel = ViewModelProviders.of(this).get(PostViewModel::class.java)
        // An empty answer makes the agent refresh, and an error marks the load failed. A success
        // first rebinds the author and post info on both adapters, then hands the rows over.
        mSecondaryPostViewModel.secondaryPostResult.observe(this, object : DataObserver<SecondaryPostResponse>() {
            override fun onEmpty(data: SecondaryPostResponse?) {
                mPostPageAgent.refresh()
            }

            override fun onError(data: SecondaryPostResponse?) {
                mPostPageAgent.onLoadFailed()
            }

            override fun onSuccess(data: SecondaryPostResponse) {
                val result = data.result
                mAuthorUid = result.authorUid
                // Example: authorUid 1234 with signed-in uid "1234" makes the user the author;
                // authorUid 0 never does.
                val isAuthor = mAuthorUid != 0 && TextUtils.equals(mAuthorUid.toString(), UserSession.getUid())
                mSecondaryPostAgent.setAuthor(isAuthor)
                mAdapter.detailTopAdapter.bindAuthorUid(mAuthorUid).bindPostType(0).bindTypeId(mTid.toString()).bindFrom(mFrom)
                mAdapter.detailAdapter.bindAuthorUid(mAuthorUid).bindPid(mPid).bindPostType(0)
                mPostPageAgent.onDataLoaded(data)
                // A result without a post leaves mSvrPost and the top card as they were.
                if (result.post != null) {
                    mSvrPost = result.post
                    mAdapter.detailTopAdapter.setData(mSvrPost, result.total)
                }
            }
        })
        // Reply likes: on rescode 0 the like is recorded in LikeStateProvider under this post id
        // with the reply's cid, and the reply row is updated. Any other rescode is ignored here.
        mSecondaryPostViewModel.likeResult.observe(this, object : DataObserver<CommentActionResult<SvrBaseBean>>() {
            override fun onEmpty(data: CommentActionResult<SvrBaseBean>?) {
                ToastUtils2.show(R.string.operate_fail)
            }

            override fun onSuccess(data: CommentActionResult<SvrBaseBean>) {
                if (data.response.rescode == 0) {
                    LikeStateProvider.updateLike(mPid, LikeStateProvider.TYPE_POST, data.data.cid)
                    mAdapter.detailAdapter.updatePostWhenClickLike(data.data, true)
                }
            }
        })
        mSecondaryPostViewModel.disLikeResult.observe(this, object : DataObserver<CommentActionResult<SvrBaseBean>>() {
            override fun onEmpty(data: CommentActionResult<SvrBaseBean>?) {
                ToastUtils2.show(R.string.operate_fail)
            }

            override fun onSuccess(data: CommentActionResult<SvrBaseBean>) {
                if (data.response.rescode == 0) {
                    LikeStateProvider.updateLike(mPid, data.data.cid)
                    mAdapter.detailAdapter.updatePostWhenClickLike(data.data, false)
                }
            }
        })
        // A deletion removes the row and adds the reply to the shared event's deleted list before
        // that event is published. Other rescodes go to ErrorMessageHelper.showError with the
        // response.
        mSecondaryPostViewModel.deleteResult.observe(this, object : DataObserver<CommentActionResult<SvrBaseBean>>() {
            override fun onEmpty(data: CommentActionResult<SvrBaseBean>?) {
                ToastUtils2.show(R.string.operate_fail)
            }

            override fun onSuccess(data: CommentActionResult<SvrBaseBean>) {
                if (data.response.rescode == 0) {
                    mAdapter.detailAdapter.deleteSecondaryPost(data.data)
                    publish { it.deleted.add(data.data) }
                    ToastUtils2.show(R.string.toast_topic_delete_success)
                } else {
                    CommonResultHelper.ErrorMessageHelper.showError(data.response, R.string.operate_fail)
                }
            }
        })
        // A confirmed post like is recorded with cid 0, updates the top card and raises
        // mPostLikeClickCount.
        mPostViewModel.likeResult.observe(this, object : DataObserver<PostActionResult<SvrBaseBean>>() {
            override fun onEmpty(data: PostActionResult<SvrBaseBean>?) {
                ToastUtils2.show(R.string.operate_fail)
            }

            override fun onSuccess(data: PostActionResult<SvrBaseBean>) {
                if (data.response.rescode == 0) {
                    LikeStateProvider.updateLike(data.data.pid, LikeStateProvider.TYPE_POST, 0L)
                    mAdapter.detailTopAdapter.updatePostWhenClickLike(true)
                    mPostLikeClickCount++
                }
            }
        })
        // A confirmed post unlike undoes the same three steps, lowering the counter.
        mPostViewModel.disLikeResult.observe(this, object : DataObserver<PostActionResult<SvrBaseBean>>() {
            override fun onEmpty(data: PostActionResult<SvrBaseBean>?) {
                ToastUtils2.show(R.string.operate_fail)
            }

            override fun onSuccess(data: PostActionResult<SvrBaseBean>) {
                if (data.response.rescode == 0) {
                    LikeStateProvider.updateLike(data.data.pid, 0L)
                    mAdapter.detailTopAdapter.updatePostWhenClickLike(false)
                    mPostLikeClickCount--
                }
            }
        })
    }

    /** Records a change of the post and hands the whole event to the topic's post list. */
    private fun publish(change: (PostChangeEvent) -> Unit) {
        // With no event yet, the change is dropped. event.post is set again on each call, so
        // listeners always get the latest post.
        val event = mChangeResult ?: return
        event.post = mSvrPost
        change(event)
        PostChangeBus.getInstance().postValue(event)
    }

    private fun initListener() {
        mSecondaryPostRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only at the top of the list, so the host hears
                // it may drag down exactly then.
                mPostDialogListener?.onCanDragDownChanged(!mSecondaryPostRV.canScrollVertically(-1))
            }
        })
        mSecondaryPostWriteRL.setOnClickListener {
            // mSvrPost may still be null if no loaded result has carried a post.
            mSecondaryPostAgent.writeComment(mSvrPost)
        }
        // Reply rows hand likes, the long-press menu and opening to the agent, whose listener
        // below reports a submitted reply.
        mAdapter.detailAdapter.setListener(object : SecondaryPostAdapter.SecondaryPostListener {
            override fun onKstClick() {
                ClickStatHelper.trackClick(activity, mCenter, "kst_lable")
            }

            override fun onLikeClick(view: View, post: SvrSecondaryCommentBrief) {
                mSecondaryPostAgent.likeComment(post)
            }

            override fun onDislikeClick(view: View, post: SvrSecondaryCommentBrief) {
                mSecondaryPostAgent.dislikeComment(post)
            }

            override fun onLongClick(view: View, post: SvrSecondaryCommentBrief) {
                mSecondaryPostAgent.showMenu(view, mSvrPost, post)
            }

            override fun onItemClick(view: View, post: SvrSecondaryCommentBrief) {
                mSecondaryPostAgent.openDetail(mSvrPost, post)
            }
        })
        mAdapter.detailTopAdapter.setListener(object : SecondaryPostTopAdapter.PostLikeListener {
            override fun onPostLike(view: View, post: SvrPost) {
                // Liking and unliking the post both go through the login step first; only a true
                // result sends the request, so a cancelled login does nothing.
                mLoginScopeCoroutines.loginWithAli(mActivity, PageSourceHelper.getPageSource("帖子评论详情", "点赞评论"),
                        mCenter, true, object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            mPostViewModel.likePost(post, 0)
                        }
                    }
                })
            }

            override fun onPostUnlike(view: View, post: SvrPost) {
                mLoginScopeCoroutines.loginWithAli(mActivity, PageSourceHelper.getPageSource("帖子评论详情", "点赞评论"),
                        mCenter, true, object : LoginScopeCoroutines.Callbacks {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            mPostViewModel.disLikePost(post, PostRequestParams(mTid, -1))
                        }
                    }
                })
            }
        })
        mSecondaryPostAgent.setListener(object : SecondaryPostAgent.SecondaryPostAgentListener {
            override fun onCommentSubmitted(post: SvrSecondaryCommentBrief) {
                // A new reply is added to the list, the top card's count grows by one and the
                // reply joins the event's added list.
                mAdapter.detailAdapter.addSecondaryPost(post)
                mAdapter.detailTopAdapter.addPostTotal()
                publish { it.added.add(post) }
                ToastUtils2.show(R.string.str_toast_replay_successed)
            }

            override fun onReplyCommentsResult(post: SvrPost?, postComments: SvrReplyCommentsResult?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The post's net like change is published once, when the page goes away.
        if (mPostLikeClickCount != 0) {
            // Example: like, unlike, like leaves 1 and sends type 1; unlike alone leaves -1 and
            // sends type 2; like then unlike leaves 0 and sends nothing.
            publish { it.type = if (mPostLikeClickCount > 0) 1 else 2 }
        }
    }

    companion object {
        /**
         * Replies asked for per request; the page agent is given the same size.
         */
        private const val PAGE_SIZE = 5

        /**
         * These keys must match the ones onCreate reads, where missing values fall back to -1 and
         * null.
         */
        fun newInstance(tid: Int, pid: Long, from: String?): SecondaryTopicPostFragment {
            val fragment = SecondaryTopicPostFragment()
            val args = Bundle()
            args.putInt("tid", tid)
            args.putLong("pid", pid)
            args.putString("from", from)
            fragment.arguments = args
            return fragment
        }
    }
}
