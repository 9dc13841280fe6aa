/*
 * Shows one forum topic by id, with its body, media, vote, likes and a paged list of replies, or a
 * list of recommended topics when the server reports the topic as deleted. onActivityCreated reads
 * the arguments, builds the views and observers, then starts a single load through TopicViewModel.
 * A successful result creates the PostAgent and the reply paging agent, fills each sub-adapter of
 * TopicDetailAdapter and requests the first reply page. Reply pages, collect results, like changes
 * and reply changes arrive later through LiveData observers and EventBus and update the adapters
 * and the bottom bar. How the page closes depends on src and the host: new-series mode calls the
 * CloseListener, inside TopicDetailActivity the activity finishes, and otherwise the fragment
 * removes itself.
 */
package com.brirenix.hanju.ui.fragments

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.bus.PostChangeBus
import com.brirenix.hanju.common.RecyclerViewUtils
import com.brirenix.hanju.common.CommonHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.contribute.model.bean.OptionItem
import com.brirenix.hanju.event.BusEventManagerPostDelete
import com.brirenix.hanju.event.BusEventManagerTopicDelete
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.share.ShareChannelHelper
import com.brirenix.hanju.media.share.ShareContentFactory
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.TopicInfoResult
import com.brirenix.hanju.model.provider.SquareStateProvider
import com.brirenix.hanju.model2.board.BoardTypeMapper
import com.brirenix.hanju.click.throttle.ClickThrottle
import com.brirenix.hanju.model2.data.bean.FeedItem
import com.brirenix.hanju.model2.data.bean.SvrTopicShareLinkBean
import com.brirenix.hanju.model2.data.bean.TopicInfoConverter
import com.brirenix.hanju.model2.data.bean.helper.ClickStatHelper
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.model2.lifecycle.change.TopicDetailChange
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.model2.tools.page.PageRequest
import com.brirenix.hanju.common.page.agent.PageRequestAgent
import com.brirenix.hanju.post.PostActionListener
import com.brirenix.hanju.post.PostAgent
import com.brirenix.hanju.post.PostMenuPopup
import com.brirenix.hanju.post.action.result.bean.PostChangeEvent
import com.brirenix.hanju.post.model.data.bean.PostListData
import com.brirenix.hanju.post.action.result.bean.PostRequestParams
import com.brirenix.hanju.post.model.data.parse.SvrPost
import com.brirenix.hanju.post.model.data.parse.SvrReplyCommentsResult
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief
import com.brirenix.hanju.post.model.data.parse.SvrSubmitPostResult
import com.brirenix.hanju.post.model.lifecycle.PostViewModel
import com.brirenix.hanju.post.scene.FragmentPostScene
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.report.page.PageSourceHelper
import com.brirenix.hanju.tv_library.b.StringUtils
import com.brirenix.hanju.ui.activity.CreateTopicShareImageActivity
import com.brirenix.hanju.ui.activity.SecondaryTopicPostActivity
import com.brirenix.hanju.ui.activity.TopicDetailActivity
import com.brirenix.hanju.ui.activity.TopicOperateActivity
import com.brirenix.hanju.ui.adapters.TopicDetailAdapter
import com.brirenix.hanju.ui.adapters.TopicInfoAdapter
import com.brirenix.hanju.ui.adapters.TopicLikeAdapter
import com.brirenix.hanju.ui.adapters.callback.CloseListener
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.SecondaryTopicPostDialogFragment
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.view.TopicDetailHeaderView
import com.ralmeza.common.base.analytics.EventTracker
import com.brirenix.hanju.common.ScreenUtils
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.ralmeza.common.share.ShareUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePalApplication

class TopicDetailFragment : Fragment() {

    /**
     * Nullable because the layout lookup is typed as optional, so every use goes through a safe
     * call and becomes a no-op if the header is absent.
     */
    private var mHeaderView: TopicDetailHeaderView? = null
    /**
     * Created in initView and reused for every long press; its options are rebuilt by addMenu just
     * before each showing.
     */
    private lateinit var mPopupWindow: PostMenuPopup

    private lateinit var mTopicViewModel: TopicViewModel
    private lateinit var mPostViewModel: PostViewModel
    private lateinit var mDialogFragmentCenter: DialogFragmentCenter
    /**
     * Null until initView runs, so a login request made before then is skipped silently.
     */
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    private var mTitle: String? = null
    /**
     * Set from the "tid" argument and -1 when the argument is missing; every load, share, report
     * and moderation call uses it.
     */
    private var mTid: Int = 0

    private var mSrc: String? = null
    private var mIsAnnouncement: Boolean = false
    private var mIsTop: Boolean = false
    /**
     * Gate for collect and uncollect taps: true means a request may be sent. collectTopic sets it
     * to false when it sends one, and each collect or cancel observer sets it back to true on
     * success or error, so taps made while a request is pending are dropped.
     */
    private var mClickBlock = true
    /**
     * 1 means the topic is collected and any other value means it is not; collectTopic reads it to
     * choose between collecting and cancelling.
     */
    private var mIsFavorite: Int = 0
    /**
     * One-shot flag from the arguments: while true, the first reply page scrolls the list to the
     * first reply, and the flag is then cleared so later first pages (after a refresh) do not
     * scroll again.
     */
    private var mPostTop: Boolean = false
    /**
     * Opened from the square feed: controls feed playback pausing, whether the menu gets a
     * moderator flag, and whether moderators see inform instead of moderator delete.
     */
    private var mIsFromSquare: Boolean = false
    /**
     * Rebuilt from scratch by addMenu on every long press, so options from an earlier press never
     * carry over.
     */
    private var mOptionsList = ArrayList<OptionItem>()

    /**
     * True when the topic's originalStatement is 1; it restricts copying in the long-press menu.
     */
    private var mIsOriginal: Boolean = false

    private lateinit var mTopicRV: PosWatcherRecyclerView
    private lateinit var mCollectIV: ImageView
    private lateinit var mPostCountIV: ImageView
    private lateinit var mPostCountTV: TextView
    private lateinit var mCreateCommentRL: RelativeLayout
    private lateinit var mBottomRL: RelativeLayout

    private lateinit var mFullEmptyRL: RelativeLayout

    private lateinit var mVLayoutManager: VirtualLayoutManager
    private lateinit var mDetailAdapter: TopicDetailAdapter

    /**
     * Null until a load succeeds with rescode 0; reply callbacks, delete and report return early
     * while it is null.
     */
    private var mTopicInfo: TopicInfo? = null

    /**
     * Only initialized in handleTopicDeleted, so it exists only when a deleted topic shows
     * recommendations.
     */
    private lateinit var mRecommendPageAgent: PageRequestAgent<TopicInfo>
    private var mPostAgent: PostAgent? = null
    /**
     * Initialized in initPostAgentAndScene together with mPostAgent, which is the only thing that
     * loads reply pages, so reply results are expected only after that point.
     */
    private lateinit var mPostPageAgent: PageRequestAgent<SvrPost>
    /**
     * Whether the topic author is the signed-in user; it unlocks delete in the long-press menu,
     * sharing of original topics and the self flag passed to the more menu.
     */
    private var mIsSef = false

    /**
     * Built once per successful load with board and topic fields; each user action adds an
     * action_name and reports through this same builder.
     */
    private var mSSDTopicOperateEvent: EventBuilder? = null
    private var mBoardId: String? = null
    /**
     * Filled by setBoardType from the board's cateId and stays empty until a successful load.
     */
    private var mBoardType: String = ""
    private var mSource: String = ""
    /**
     * Turned off when src is "collection"; it is passed to the more menu as isShowAnnouncement.
     */
    private var mShowAnnouncement: Boolean = true
    /**
     * Moderator level from the load result; any value of 1 or more is treated as a moderator.
     */
    private var mModerator: Int = 0
    /**
     * 1 when the topic is refined; it is updated locally right when refine or cancel is chosen and
     * passed to the menu as "refine".
     */
    private var mPrime: Int = 0

    /**
     * Supplied by the host through setCloseListener; used to close the page in new-series mode and
     * to report whether the list is scrolled to the top.
     */
    private var mCloseListener: CloseListener? = null
    /**
     * Set only in new-series mode when secondary replies are opened; its clear listener nulls it
     * again, and handleBackPressed checks it.
     */
    private var mPostDialogFragment: SecondaryTopicPostDialogFragment? = null
    /**
     * Public so the host can set it; it is handed to the video adapter on load and asked to
     * continue playback when safeDismiss runs.
     */
    var mVideoPlayUtil: TopicVideoPlayUtil? = null
    /**
     * Keeps mIsTop in step with the result of push-top or cancel-push-top so the next menu opens
     * with the right state.
     */
    private val mPushTopCallback = object : TopicOperationHelper.PushTopCallback {
        override fun onPushTopChanged(isTop: Boolean) {
            mIsTop = isTop
        }
    }
    /**
     * Closes the page after a successful topic delete, using the same three-way choice as the
     * topic-delete bus event; a failed delete leaves the page open.
     */
    private val _deleteCompleteCallback = object : TopicOperationHelper.DeleteCompleteCallback {
        override fun onDeleteComplete(isDeleted: Boolean) {
            if (!isDeleted) {
                return
            }
            if (TextUtils.equals(mSrc, "hanju_new_series")) {
                mCloseListener?.onClose()
            } else {
                if (activity is TopicDetailActivity) {
                    activity?.finish()
                } else {
                    safeDismiss(this@TopicDetailFragment)
                }
            }
        }
    }
    /**
     * Created in onCreate because initIntentParams, which runs later, already calls setSrc on it.
     */
    private lateinit var mTopicOperationHelper: TopicOperationHelper

    /**
     * Picks one of four outcomes from the result: null only sets the topic adapter, rescode -4
     * shows the deleted state, rescode 40014 shows a disabled toast, and rescode 0 with a topic
     * binds everything. Any other rescode, or rescode 0 without a topic, changes nothing.
     */
    private fun _handleTopicInfoResult(topicResult: TopicInfoResult?) {
        if (topicResult == null) {
            // A null result leaves the bottom bar, agents and listeners uncreated, so the page
            // shows no content and no actions.
            mDetailAdapter.setTopicAdapter()
            return
        }
        if (topicResult.rescode == -4) {
            handleTopicDeleted(topicResult)
            return
        }
        if (topicResult.rescode == 40014) {
            // The header is handled with no result, so no parent-board link is shown for a
            // disabled topic.
            isShowFatherForum(null)
            ToastUtils2.show(R.string.post_disable)
            return
        }
        if (topicResult.rescode == 0 && topicResult.topic != null) {
            // The agent and listeners must exist before the adapters are bound, since
            // bindPostAgent and loadPosts below use mPostAgent.
            initPostAgentAndScene()
            initTopicListener()
            mDetailAdapter.setTopicAdapter()
            mBottomRL.visibility = View.VISIBLE

            mTopicInfo = topicResult.topic
            isShowFatherForum(topicResult)
            // mTopicInfo is set first because every field copied below and every later action read
            // it.
            mPrime = mTopicInfo?.prime ?: 0
            mIsOriginal = mTopicInfo?.originalStatement == 1
            mModerator = topicResult.moderator
            // A missing uid becomes 0 and is compared as a string with the session user.
            mIsSef = UserSession.isSelf((mTopicInfo?.uid ?: 0).toString())
            mHeaderView?.setTitle(mTopicInfo?.board)
            mIsFavorite = mTopicInfo?.isFavorite ?: 0
            setCollectView(mIsFavorite)
            val postCount = mTopicInfo?.replyCount ?: 0
            // Reply count badge: 0 or a negative count hides it, 57 shows "57", and 1000 or more
            // shows a fixed resource string instead of the number.
            if (1 <= postCount && 999 >= postCount) {
                mPostCountTV.text = postCount.toString()
                mPostCountTV.visibility = View.VISIBLE
            } else if (postCount >= 1000) {
                mPostCountTV.text = ResUtil.getString(R.string.str_too_more_reply)
                mPostCountTV.visibility = View.VISIBLE
            } else {
                mPostCountTV.visibility = View.GONE
            }
            // The PostAgent gets both the moderator flag (level 1 or more) and the raw level.
            mPostAgent?.setIsModerator(mModerator >= 1)
            mPostAgent?.setModeratorLevel(mModerator)
            // A missing board id is sent as -1.
            mPostAgent?.setRequestParams(PostRequestParams(mTid, mTopicInfo?.bid ?: -1))
            mDetailAdapter.getInfoAdapter().setSrc(mSrc ?: "").setData(mTopicInfo)
            mDetailAdapter.getTopicVideoAdapter().mVideoPlayUtil = mVideoPlayUtil
            mDetailAdapter.getTopicVideoAdapter().mTopicInfo = mTopicInfo
            mDetailAdapter.getTopicPhotosAdapter().setPhotos(mTopicInfo?.photoes)
            mDetailAdapter.getTopicVoteAdapter().setMTopicInfo(mTopicInfo)
            mDetailAdapter.getOriginalTagAdapter().setShowTag(mTopicInfo?.originalStatement == 1)
            mDetailAdapter.getTopicReferenceAdapter().setData(mTopicInfo?.references)
            mDetailAdapter.getTopicLikeAdapter().bindTopicInfo(mTopicInfo)
            mDetailAdapter.getPostAdapter().bindPostAgent(mPostAgent).bindAuthorUid(mTopicInfo?.uid ?: -1)
            // Requests reply page 1; the result arrives in the getPostList observer set up in
            // initViewModel.
            mPostAgent?.loadPosts(1)

            // setBoardType must run before the two reports below, since both put mBoardType and
            // would otherwise send the empty initial value.
            setBoardType(topicResult)
            initTopicOperateEvent(topicResult)
            handleSSDEventStat(topicResult)
        }
    }

    /**
     * Any failure while loading shows a network error toast. Nothing else changes on screen and
     * there is no retry.
     */
    private fun _loadTopicInfo(tid: Int) {
        // Runs in the fragment's lifecycleScope, so the load is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            try {
                val topicInfo = mTopicViewModel.loadTopicInfo(tid)
                _handleTopicInfoResult(topicInfo)
            } catch (e: Exception) {
                // A cancelled load (the page closing) is no failure
                if (e is CancellationException) {
                    throw e
                }
                // Loading failures only show a toast
                ToastUtils2.show(R.string.network_err)
            }
        }
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so bus events reach the fragment
     * for its whole life, even while its view is gone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDialogFragmentCenter = DialogFragmentCenter(this)
        EventBus.getDefault().register(this)
        // Throws if the fragment is not attached; the activity is needed to scope TopicViewModel.
        val fragmentActivity = activity!!
        // TopicViewModel is scoped to the activity and so shared with other fragments in it, while
        // PostViewModel below belongs to this fragment alone.
        mTopicViewModel = ViewModelProviders.of(fragmentActivity)[TopicViewModel::class.java]
        mTopicOperationHelper = TopicOperationHelper(fragmentActivity, mDialogFragmentCenter, this, lifecycleScope,
                mTopicViewModel)
        mPostViewModel = ViewModelProviders.of(this)[PostViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Only finds the views; click listeners are attached later, in initTopicListener, and only
        // after a successful load.
        val topicView = inflater.inflate(R.layout.fragment_topic_detail, container, false)
        mHeaderView = topicView.findViewById(R.id.detail_header)
        mTopicRV = topicView.findViewById(R.id.topic_detail_rv)
        mCollectIV = topicView.findViewById(R.id.topic_collect_iv)
        mPostCountIV = topicView.findViewById(R.id.post_count_iv)
        mPostCountTV = topicView.findViewById(R.id.post_count_tv)
        mCreateCommentRL = topicView.findViewById(R.id.create_post_rl)
        mBottomRL = topicView.findViewById(R.id.bottom_layout)
        mFullEmptyRL = topicView.findViewById(R.id.full_empty_rl)
        return topicView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order matters: arguments first, then the adapter, then observers, then the load, because
        // the load's result handler needs the adapter and the observers to be in place.
        initIntentParams()
        initView()
        initViewModel()
        _loadTopicInfo(mTid)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initIntentParams() {
        // Missing arguments fall back to null title and board id, tid -1, empty src and source,
        // and false flags.
        mTitle = arguments?.getString("title")
        mTid = arguments?.getInt("tid", -1) ?: -1
        mSrc = arguments?.getString("src") ?: ""
        mSource = arguments?.getString("source") ?: ""
        mBoardId = arguments?.getString("board_id")
        mIsAnnouncement = arguments?.getBoolean("isAnnouncement", false) ?: false
        mIsTop = arguments?.getBoolean("isTop", false) ?: false
        mPostTop = arguments?.getBoolean("postTop", false) ?: false
        mIsFromSquare = arguments?.getBoolean("from_square", false) ?: false
        // A "collection" src hides the announcement option in the more menu.
        if (TextUtils.equals("collection", mSrc)) {
            mShowAnnouncement = false
        }
        mTopicOperationHelper.setSrc(mSrc)
        // The view model's board type is derived from src and combined with the board id argument.
        mTopicViewModel.setBoardTypeAndId(BoardTypeMapper.getBoardType(mSrc), mBoardId)
    }

    private fun initView() {
        // In new-series mode the header is hidden and the host controls closing through the
        // CloseListener.
        if (!TextUtils.equals("hanju_new_series", mSrc)) {
            mHeaderView?.visibility = View.VISIBLE
            mHeaderView?.setMSrc(mSrc)
            mHeaderView?.setTitle(mTitle)
        } else {
            mHeaderView?.visibility = View.GONE
        }

        // Throws if the fragment is not attached to a FragmentActivity.
        val context = activity as FragmentActivity
        mVLayoutManager = VirtualLayoutManager(context)
        mDetailAdapter = TopicDetailAdapter(mVLayoutManager)
        mDetailAdapter.getInfoAdapter().setTopicOperationHelper(mTopicOperationHelper)
        mDetailAdapter.getTopicLikeAdapter().setTopicOperationHelper(mTopicOperationHelper)
        mDetailAdapter.getTopicVideoAdapter().lifecycleCoroutineScope = lifecycleScope
        // The recommend adapter gets its own TopicVideoPlayUtil tagged for the recommend list,
        // separate from mVideoPlayUtil.
        mDetailAdapter.getRecommendAdapter().setVideoUtil(TopicVideoPlayUtil(null, 0, "topic_detail_recommend", this))
        mTopicRV.layoutManager = mVLayoutManager
        mTopicRV.adapter = mDetailAdapter
        // No item animator, so adapter updates such as new floors or like changes redraw without
        // animation.
        mTopicRV.itemAnimator = null

        RecyclerViewUtils.setup(mTopicRV)

        mPopupWindow = PostMenuPopup(context)

        mLoginScopeCoroutines = LoginScopeCoroutines(this)

        // Close and back do the same thing: finish the hosting TopicDetailActivity, or remove this
        // fragment otherwise.
        mHeaderView?.setMCallback(object : TopicDetailHeaderView.HeaderCallback {
            override fun onCloseClick() {
                if (activity is TopicDetailActivity) {
                    activity?.finish()
                } else {
                    safeDismiss(this@TopicDetailFragment)
                }
            }

            override fun onBackClick() {
                if (activity is TopicDetailActivity) {
                    activity?.finish()
                } else {
                    safeDismiss(this@TopicDetailFragment)
                }
            }

            override fun onInformClick() {
                this@TopicDetailFragment.clickInform()
            }

        })
    }

    private fun initViewModel() {
        // The post and collect observers live as long as the fragment, while the like and
        // reply-change observers below use the view lifecycle.
        mPostViewModel.getPostList().observe(this, object : DataObserver<PostListData>() {
            override fun onError(data: PostListData?) {
                // A failed reply page is reported to the paging agent, which owns the retry state.
                mPostPageAgent.onLoadFailed()
            }

            override fun onSuccess(data: PostListData) {
                // The reply count comes from the topic info, which onPostCreated and onPostDeleted
                // keep up to date, not from the page data.
                mDetailAdapter.getPostAdapter().bindPostCount(mTopicInfo?.replyCount ?: 0)
                        .setHasMore(data.hasMore())
                mPostPageAgent.onDataLoaded(data)
                if (data.isFirstPage()) {
                    // Hot replies are only taken from the first page.
                    mDetailAdapter.getPostAdapter().setHotPostsList(data.getData().hotPosts)

                    if (mPostTop) {
                        mPostTop = false
                        // Posted to the list so the scroll runs after the new page has been laid
                        // out and the first-reply position exists.
                        mTopicRV.post(object : Runnable {
                            override fun run() {
                                mVLayoutManager.scrollToPositionWithOffset(mDetailAdapter.getPostFirstPosition(), 0)
                            }
                        })
                    }
                }
            }

        })
        mTopicViewModel.collectResult.observe(this, object : DataObserver<SvrBaseBean>() {
            override fun onError(data: SvrBaseBean?) {
                ToastUtils2.show(R.string.network_err)
                mClickBlock = true
            }

            override fun onSuccess(data: SvrBaseBean) {
                // Only rescode 0 marks the topic as collected; any other rescode keeps the old
                // state but still reopens the gate.
                if (data.rescode == 0) {
                    mIsFavorite = 1
                    setCollectView(1)
                    mSSDTopicOperateEvent?.put("action_name", "收藏")?.report()
                    // The gate is false only while this fragment's own tap is waiting, so the
                    // success toast shows for that tap and not for a result that arrives without
                    // one.
                    if (!mClickBlock) {
                        ToastUtils2.show(R.string.toast_topic_collect_success)
                    }
                }
                mClickBlock = true
            }
        })
        mTopicViewModel.cancelCollectResult.observe(this, object : DataObserver<SvrBaseBean>() {
            override fun onError(data: SvrBaseBean?) {
                ToastUtils2.show(R.string.network_err)
                mClickBlock = true
            }

            // Like a collect result, a cancel result unblocks clicks whatever the rescode.
            override fun onSuccess(data: SvrBaseBean) {
                if (data.rescode == 0) {
                    mIsFavorite = 0
                    setCollectView(0)
                    mSSDTopicOperateEvent?.put("action_name", "取消收藏")?.report()
                }
                mClickBlock = true
            }
        })
        mTopicViewModel.getTopicsDetailChange().observe(viewLifecycleOwner, Observer<TopicDetailChange> {
            // Only changes for this topic update the like state; a tid of -1 is ignored.
            if (it.getTid() != -1 && it.getTid() == mTid) {
                mDetailAdapter.getTopicLikeAdapter().setLikeState(it.getLikeState())
            }
        })
        // PostChangeBus carries reply changes made on other screens; updatePostAdapter applies
        // them to the reply list here.
        PostChangeBus.getLiveData().observe(viewLifecycleOwner, Observer<PostChangeEvent> {
            updatePostAdapter(it)
        })
    }

    private fun setCollectView(isCollect: Int) {
        // Only the value 1 shows the collected icon; every other value shows the uncollected icon.
        if (isCollect == 1) {
            mCollectIV.setImageResource(R.drawable.topic_collect)
        } else {
            mCollectIV.setImageResource(R.drawable.ic_topic_detail_collect)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BusEventManagerPostDelete) {
        mPostAgent?.refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BusEventManagerTopicDelete) {
        if (TextUtils.equals(mSrc, "hanju_new_series")) {
            mCloseListener?.onClose()
        } else {
            if (activity is TopicDetailActivity) {
                activity?.finish()
            } else {
                safeDismiss(this)
            }
        }
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forwards the lifecycle call to the Sensors analytics SDK for automatic page tracking;
        // the other instrumented overrides below do the same for their calls.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        // Square feed playback resumes while this page is resumed and is paused in onPause, only
        // when the page was opened from the square.
        if (mIsFromSquare){
            SquareStateProvider.FeedPlaybackGuard.resumePlayback()
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        if (mIsFromSquare){
            SquareStateProvider.FeedPlaybackGuard.pausePlayback()
        }

    }

    /**
     * Called on every successful load; it creates a new scene and PostAgent and a reply paging
     * agent bound to the post adapter and the list.
     */
    private fun initPostAgentAndScene() {
        val scene = FragmentPostScene(this, mPostViewModel, mSrc)
        scene.setSceneType(0)
        scene.setActionListener(object : PostActionListener {
            override fun onPostLongClicked(post: SvrPost) {

            }

            override fun onSubmitStart() {

            }

            override fun onSubmitResult(result: SvrSubmitPostResult?) {

            }

            override fun onPostClicked(post: SvrPost) {

            }

            // A floor of 0 is replaced by the next floor after the current count: with 12 replies
            // the new reply gets floor 13, and the count then becomes 13.
            override fun onPostCreated(post: SvrPost, isReply: Boolean) {
                if (mTopicInfo == null) {
                    return
                }
                if (post.floor == 0) {
                    post.floor = mTopicInfo!!.replyCount + 1
                }
                mTopicInfo!!.replyCount++
                mDetailAdapter.getPostAdapter().bindPostCount(mTopicInfo!!.replyCount)
                        .createNewFloor(post, isReply)
                // Reply creation is reported with the shared operate event before the success
                // toast.
                mSSDTopicOperateEvent?.put("action_name", "评论")?.report()
                ToastUtils2.show(R.string.str_toast_replay_successed)
            }

            override fun onRepliesLoaded(post: SvrPost?, result: SvrReplyCommentsResult?) {

            }

            // Liking or unliking a reply reports the action and updates that reply in the adapter.
            override fun onPostLiked(post: SvrPost) {
                mSSDTopicOperateEvent?.put("action_name", "点赞评论")?.report()
                mDetailAdapter.getPostAdapter().updatePostWhenClickLike(post, true)
            }

            override fun onPostUnliked(post: SvrPost) {
                mSSDTopicOperateEvent?.put("action_name", "取消点赞评论")?.report()
                mDetailAdapter.getPostAdapter().updatePostWhenClickLike(post, false)
            }

            override fun onShowSecondaryPosts(post: SvrPost) {
                // In new-series mode secondary replies open in place as a fragment inside the
                // secondary_post_dialog container; otherwise a separate activity opens with tid,
                // pid, src and the square flag.
                if (TextUtils.equals(mSrc, "hanju_new_series")) {
                    mPostDialogFragment = SecondaryTopicPostDialogFragment.newInstance(mTid,
                            post.pid, mSrc ?: "")
                    mPostDialogFragment?.setClearListener(object : SecondaryTopicPostDialogFragment.DialogClearListener {
                        override fun clear() {
                            mPostDialogFragment = null
                        }
                    })
                    // commitAllowingStateLoss lets the transaction run even after the activity has
                    // saved its state, instead of throwing.
                    activity?.supportFragmentManager?.beginTransaction()
                            ?.setCustomAnimations(R.anim.slide_bottom_up,
                                    R.anim.slide_bottom_down)
                            ?.replace(R.id.secondary_post_dialog, mPostDialogFragment!!)
                            ?.commitAllowingStateLoss()
                } else {
                    val intent = Intent(activity,
                            SecondaryTopicPostActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("tid", mTid)
                    bundle.putLong("pid", post.pid)
                    bundle.putString("from", mSrc)
                    bundle.putBoolean("from_square", mIsFromSquare)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }

            // A secondary comment added here is inserted under its parent reply and reported as a
            // comment.
            override fun onSecondaryCommentAdded(post: SvrPost, second: SvrSecondaryCommentBrief) {
                mDetailAdapter.getPostAdapter().addSecondaryPost(post, second)
                mSSDTopicOperateEvent?.put("action_name", "评论")?.report()
                ToastUtils2.show(R.string.post_delete_tip)
            }

            override fun onPostDeleted(post: SvrPost) {
                // Deleting a reply lowers the topic's count, then updates the adapter with the new
                // count and removes the reply.
                if (mTopicInfo == null) {
                    return
                }
                mTopicInfo!!.replyCount--
                mDetailAdapter.getPostAdapter().bindPostCount(mTopicInfo!!.replyCount).deletePosts(post)
                ToastUtils2.show(R.string.toast_topic_delete_success)
            }

        })
        val context = activity
        mPostAgent = PostAgent(context, scene, mDialogFragmentCenter)
        // Its load callback ignores the paging and first-page arguments and just asks the
        // PostAgent for the given page index.
        mPostPageAgent = object : PageRequestAgent<SvrPost>() {
            override fun loadData(lastPaging: Int, pageIndex: Int, isFirstPage: Boolean) {
                mPostAgent?.loadPosts(pageIndex)
            }
        }
        mPostPageAgent.bindAdapter(mDetailAdapter.getPostAdapter())
        mPostPageAgent.bindRecyclerView(mTopicRV)

    }

    /**
     * Base event for later user actions; if mTopicInfo is null, the topic_uid becomes the text
     * "null" through Kotlin's toString on a null.
     */
    private fun initTopicOperateEvent(topicResult: TopicInfoResult) {
        mSSDTopicOperateEvent = EventBuilder.create("bbs_topic_operated")
                .put("btype", mBoardType)
                .put("bid", topicResult.board.bid.toString())
                .put("bname", mTopicInfo?.board)
                .put("tid", mTid.toString())
                .put("topic_uid", mTopicInfo?.uid.toString())
    }

    /**
     * Later recommendation pages come from loadTopicRecommend; each response goes through
     * TopicInfoConverter and is marked as not the first page.
     */
    private fun initRecommendPageAgent() {
        mRecommendPageAgent = object : PageRequestAgent<TopicInfo>() {
            override fun loadData(lastPaging: Int, pageIndex: Int, isFirstPage: Boolean) {
                lifecycleScope.launch {
                    val bean = mTopicViewModel.loadTopicRecommend(mTid, pageIndex)
                    val pageRequest: PageRequest<TopicInfoResult, TopicInfo> = TopicInfoConverter()
                    pageRequest.setData(bean)
                    pageRequest.setFirstPage(false)
                    onDataLoaded(pageRequest)
                }
            }
        }
        mRecommendPageAgent.bindAdapter(mDetailAdapter.getRecommendAdapter())
        mRecommendPageAgent.bindRecyclerView(mTopicRV)
    }

    /**
     * A deleted topic either shows the full-screen empty view, when the result has more equal to 0
     * and no related topics, or clears the header and shows recommendations.
     */
    private fun handleTopicDeleted(topicResult: TopicInfoResult) {
        isShowFatherForum(null)
        mBottomRL.visibility = View.GONE
        if (topicResult.more == 0 && topicResult.relatedTopics.isNullOrEmpty()) {
            mBottomRL.visibility = View.GONE
            mHeaderView?.setInfoVisible(false)
            mFullEmptyRL.visibility = View.VISIBLE
            return
        }
        mBottomRL.visibility = View.GONE
        mHeaderView?.setInfoVisible(false)
        mHeaderView?.handleView(null)
        // The header title is set to a single space, which replaces the title passed in the
        // arguments.
        mHeaderView?.setTitle(" ")
        mDetailAdapter.setEmptyAdapter()
        initRecommendPageAgent()
        // The first recommendation page comes from the deleted result itself, so no extra request
        // is needed for it.
        val pageRequest: PageRequest<TopicInfoResult, TopicInfo> = TopicInfoConverter()
        pageRequest.setData(topicResult)
        pageRequest.setFirstPage(true)
        mRecommendPageAgent.onDataLoaded(pageRequest)
        mDetailAdapter.getRecommendAdapter().setCenter(mDialogFragmentCenter)
        mDetailAdapter.getRecommendAdapter().setItemClickListener(object : ItemClickListener<FeedItem> {
            // A tapped recommendation opens a new TopicDetailActivity for that topic, with src
            // "topic_detail_recommend".
            override fun onItemClicked(item: FeedItem) {
                val intent = Intent(context, TopicDetailActivity::class.java)
                val info = item.getTopicInfo()
                intent.putExtra("board_id", info?.bid.toString())
                intent.putExtra("TopicDetailActivity_source_key", "帖子详情")
                intent.putExtra("tid", item.getTid())
                intent.putExtra("title", item.getTitle())
                intent.putExtra("src", "topic_detail_recommend")
                startActivity(intent)
            }
        })
        mDetailAdapter.getRecommendAdapter().setTopicOperationHelper(mTopicOperationHelper)
    }

    /**
     * Only acts while this fragment is visible: it lets the video continue for this tid, removes
     * the given fragment with a slide-right animation and returns true; otherwise it returns false
     * and does nothing.
     */
    fun safeDismiss(fragment: Fragment): Boolean {
        if (isVisible) {
            mVideoPlayUtil?.continuePlayWithExitTopicDetail(mTid)

            activity?.supportFragmentManager?.beginTransaction()
                    ?.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out)
                    ?.remove(fragment)
                    ?.commitAllowingStateLoss()

            return true
        }
        return false
    }

    fun getPostDialogFragment(): SecondaryTopicPostDialogFragment? {
        return mPostDialogFragment
    }


    /**
     * For the host's back handling: it consumes back by dismissing the secondary reply dialog
     * while that dialog is visible, and otherwise returns false.
     */
    fun handleBackPressed(): Boolean {
        if (mPostDialogFragment != null && mPostDialogFragment!!.isVisible) {
            mPostDialogFragment?.safeDismiss()
            return true
        }
        return false
    }

    /**
     * Set only after a successful load, so a deleted or disabled topic gets no bottom-bar, like or
     * web-view listeners.
     */
    private fun initTopicListener() {
        mDetailAdapter.getInfoAdapter().setKstListener(object : TopicInfoAdapter.KstListener {
            override fun onKstClicked() {
                ClickStatHelper.handleLabelClick(activity as FragmentActivity, mDialogFragmentCenter, "kst_lable")
            }
        }).setWebViewLongClickListener(object : TopicInfoAdapter.WebViewLongClickListener {
            override fun onWebViewLongClick(event: MotionEvent?, result: String?) {
                // The long-press popup opens only when both the touch event and the pressed text
                // are present.
                if (event != null && result != null) {
                    showPopWindow(event, result)
                }
            }
        }).setTopicInformClickListener(object : TopicInfoAdapter.TopicInformClickListener {
            override fun onInformClicked() {
                this@TopicDetailFragment.clickInform()
            }
        })
        mDetailAdapter.getTopicLikeAdapter().setOperateListener(object : TopicLikeAdapter.OperateListener {
            override fun onUnlike() {
                mSSDTopicOperateEvent?.put("action_name", "取消点赞")?.report()
            }

            override fun onLike() {
                mSSDTopicOperateEvent?.put("action_name", "点赞")?.report()
            }
        })
        // Toggles between replies and top. If replies start at position 5, the first visible item
        // is 2 and the last item is not fully shown, it jumps to 5; once the first visible item is
        // 5 or later, or the list end is fully shown, it jumps to 0.
        mPostCountIV.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                val itemCount = mDetailAdapter.getItemCount()
                val postAdapterPos = mDetailAdapter.getPostFirstPosition()
                val firstPos = mVLayoutManager.findFirstVisibleItemPosition()
                val lastPos = mVLayoutManager.findLastCompletelyVisibleItemPosition()
                if (firstPos < postAdapterPos && lastPos != itemCount - 1) {
                    mVLayoutManager.scrollToPositionWithOffset(postAdapterPos, 0)
                } else {
                    mVLayoutManager.scrollToPositionWithOffset(0, 0)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        mCollectIV.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                collectTopic()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        mCreateCommentRL.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                // Reply creation is throttled to one call per 500 ms, keyed by this class's simple
                // name.
                if (ClickThrottle.getInstance().canClick(this@TopicDetailFragment::class.java.simpleName, 500L)) {
                    mPostAgent?.createPost()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })

        mTopicRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // After each scroll the host learns whether the list is at its top, meaning it
                // cannot scroll up any more.
                mCloseListener?.onTopStateChanged(!mTopicRV.canScrollVertically(-1))
            }
        })
    }


    /**
     * Opens the more menu with the current topic flags. The menu's chosen operation string is read
     * when it is dismissed and then cleared, so a later dismissal does not repeat the same
     * operation.
     */
    private fun topicOperate() {
        val extra = Bundle()
        extra.putInt("refine", mPrime)
        extra.putBoolean("isAnnouncement", mIsAnnouncement)
        extra.putBoolean("isTop", mIsTop)
        extra.putBoolean("isShowAnnouncement", mShowAnnouncement)
        extra.putBoolean("is_self", mIsSef)
        extra.putBoolean("need_share", true)
        if (!mIsFromSquare) {
            // From the square the moderator flag is left out of the extras entirely.
            extra.putBoolean("moderator", mModerator >= 1)
        }
        mDialogFragmentCenter.showDialog(TopicMenuFragment::class.java, object : BaseDialogFragment.DialogCallback {
            override fun onDismissed(fragment: BaseDialogFragment) {
                val result = fragment.getResultFromFrag()
                // A null result becomes an empty string and no operation runs.
                val op = result as String? ?: ""
                if (!StringUtils.isEmpty(op)) {
                    doOperation(op)
                }
                fragment.clearResult()
            }

            override fun onShown(fragment: BaseDialogFragment) {}
        }, extra)
        EventTracker.track(LitePalApplication.getContext(), "topic_detail_more_button_click")
    }

    /**
     * Runs the operation named by the menu. The share cases pass a channel index to doShareLink,
     * as shown below: 0 for share_qq, 1 for share_qq_zone, 2 for share_wx, 3 for share_wx_circle
     * and 4 for share_wb.
     */
    private fun doOperation(op: String) {
        when (op) {
            "delete" -> _onDelete()
            "copy_link" -> {
                // Copying the link needs the share URL from the server, so it runs in a coroutine;
                // the click is tracked even when no URL comes back.
                lifecycleScope.launch {
                    var shareUrl = getShareUrl()
                    if (null != shareUrl) {
                        copyTopicLink(shareUrl)
                    }
                    EventTracker.trackWithValue(LitePalApplication.getContext(), "topic_detail_share_click", "复制链接")
                }
            }
            "share_qq" -> {
                doShareLink(0)
                EventTracker.trackWithValue(LitePalApplication.getContext(), "topic_detail_share_click", "QQ好友")
            }
            "share_qq_zone" -> {
                doShareLink(1)
                EventTracker.trackWithValue(LitePalApplication.getContext(), "topic_detail_share_click", "QQ空间")
            }
            "share_wx" -> {
                doShareLink(2)
                EventTracker.trackWithValue(LitePalApplication.getContext(), "topic_detail_share_click", "微信好友")
            }
            "share_wx_circle" -> {
                doShareLink(3)
                EventTracker.trackWithValue(LitePalApplication.getContext(), "topic_detail_share_click", "朋友圈")
            }
            "share_wb" -> {
                doShareLink(4)
                EventTracker.trackWithValue(LitePalApplication.getContext(), "topic_detail_share_click", "微博")
            }
            "create_share_image" -> {
                goCreateShareImage()
                EventTracker.trackWithValue(LitePalApplication.getContext(), "topic_detail_share_click", "生成分享图")
            }
            "push_top" -> mTopicOperationHelper.pushTop(this.context!!, mTid, null, mPushTopCallback)
            "cancel_push_top" -> mTopicOperationHelper.cancelPushTop(mTid, null, mPushTopCallback)
            "announcement" -> {
                // Announcement and refine flags change locally as soon as the option is chosen,
                // before the request finishes, so the next menu reflects the request and not the
                // server result.
                mIsAnnouncement = true
                mTopicOperationHelper.setAnnouncement(mTid, null)
            }
            "cancel_announcement" -> {
                mIsAnnouncement = false
                mTopicOperationHelper.cancelAnnouncement(mTid, null)
            }
            "refine" -> {
                mPrime = 1
                mTopicOperationHelper.refineTopic(mTid, null)
            }
            "cancel_refine" -> {
                mPrime = 0
                mTopicOperationHelper.cancelRefine(mTid, null)
            }
            "report" -> {
                // Reporting requires login; the operate screen opens only after a successful
                // login.
                mLoginScopeCoroutines?.loginWithAli(activity as FragmentActivity,
                        PageSourceHelper.getLoginSource("帖子详情", "举报帖子"),
                        mDialogFragmentCenter,
                        true,
                        object : LoginScopeCoroutines.Callbacks {
                            override fun onResult(success: Boolean) {
                                if (!success) return
                                jumpToTopicOperateActivity()
                            }
                        })
            }
        }
    }

    fun clickInform() {
        topicOperate()
    }

    /**
     * Delete needs both a context and loaded topic info; without either nothing happens, and the
     * callback closes the page only on success.
     */
    private fun _onDelete() {
        context?.let {
            mTopicInfo?.let {
                mTopicOperationHelper.deleteTopic(this.context!!,
                        mTopicInfo!!,
                        mModerator,
                        null,
                        _deleteCompleteCallback)
            }
        }
    }

    /**
     * The channel index picks the tweaks: 4 sets a custom text with the author and title, and 3
     * drops the description. Nothing is shared when no URL is returned.
     */
    private fun doShareLink(position: Int) {
        lifecycleScope.launch {
            val url = getShareUrl()
            if (null == url) return@launch
            var shareContent = ShareContentFactory.createTopicShareLink(mTopicInfo)
            if (position == 4) {
                shareContent.setWeiboText("推荐【${mTopicInfo?.userNick}】的示例应用帖子：【${mTopicInfo?.title}】(来自@示例应用)")
            }
            if (position == 3) {
                shareContent.setDescription(null)
            }
            shareContent.setUrl(url)
            ShareChannelHelper.getInstance().share(ShareUtils.fromFragment(this@TopicDetailFragment), shareContent, position)
        }
    }

    /**
     * The topic is handed to the share-image screen through CommonHelper, and only the URL travels
     * as an intent extra.
     */
    private fun goCreateShareImage() {
        lifecycleScope.launch {
            val url = getShareUrl()
            if (null == url) return@launch
            CommonHelper.setTopicInfo(mTopicInfo)
            val intent = Intent(context, CreateTopicShareImageActivity::class.java)
            intent.putExtra("share_url", url)
            startActivity(intent)
        }
    }

    private fun handleSSDEventStat(topicResult: TopicInfoResult) {
        EventBuilder.create("bbs_topic_detail_show")
                .put("source", mSource)
                .put("bid", topicResult.board.bid.toString())
                .put("bname", mTopicInfo?.board)
                .put("btype", mBoardType)
                .put("tid", mTid.toString())
                .put("topic_uid", mTopicInfo?.uid.toString())
                .report()
    }

    /**
     * Decides the header's parent-board view: "bbs" and "star" always get null, new-series mode
     * leaves the header untouched, and every other src gets the result, which can itself be null.
     */
    private fun isShowFatherForum(topicResult: TopicInfoResult?) {
        when (mSrc) {
            "bbs", "star" -> {
                mHeaderView?.handleView(null)
            }
            "hanju_new_series" -> return
            else -> {
                mHeaderView?.handleView(topicResult)
            }
        }
    }

    private fun copyContent(content: String) {
        // If there is no activity, the clipboard is null and nothing is copied, but the success
        // toast still shows.
        val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("帖子", content)
        cmb?.setPrimaryClip(clipData)
        ToastUtils2.show(R.string.copy_content_success)
    }

    private fun copyTopicLink(content: String) {
        val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("帖子链接", content)
        cmb?.setPrimaryClip(clipData)
        ToastUtils2.show(R.string.copy_topic_url_success)
    }

    /**
     * Positions the copy/inform popup. With a screen 1080 px wide and a popup 400 px wide, x is
     * 540 - 200 = 340; with a touch at rawY 900 and a popup 120 px high, y is 780, so the popup
     * sits just above the touch.
     */
    private fun showPopWindow(event: MotionEvent, result: String) {
        addMenu()
        val contentView = mPopupWindow.getContentView()
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xOff = ScreenUtils.getScreenWidth() / 2 - contentView.measuredWidth / 2
        val yOff = event.rawY.toInt() - contentView.measuredHeight
        val rootView = activity?.window?.decorView
        mPopupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, xOff, yOff)
        // The listener is set on each showing and captures this press's text, so copy always uses
        // the latest long-pressed content.
        mPopupWindow.setOnMenuItemClickListener(object : PostMenuPopup.MenuItemListener {
            override fun onMenuItemClick(index: Int) {
                switchOption(index, result)
            }
        })
    }

    /**
     * Builds the long-press options with ids 4 for copy, 5 for inform, 1 for delete and 6 for
     * moderator delete; switchOption dispatches on these ids.
     */
    private fun addMenu() {
        mOptionsList.clear()
        val copy = OptionItem(4, R.drawable.ic_menu_copy, ResUtil.getString(R.string.menu_copy))
        val inform = OptionItem(5, R.drawable.ic_menu_inform, ResUtil.getString(R.string.menu_inform))
        val delete = OptionItem(1, R.drawable.ic_menu_delete, ResUtil.getString(R.string.post_option_delete))
        val moderatorDelete = OptionItem(6, R.drawable.ic_menu_moderator_delete,
                ResUtil.getString(R.string.post_mod_del_btn))

        // Copy is offered unless the topic is original and the user is not its author, which is
        // the same as !mIsOriginal || mIsSef.
        if (!mIsOriginal || (mIsOriginal && mIsSef)) {
            mOptionsList.add(copy)
        }
        // Moderators get moderator delete, or inform when opened from the square; other users get
        // delete on their own topic and inform on someone else's.
        if (mModerator >= 1) {
            if (mIsFromSquare) {
                mOptionsList.add(inform)
            } else {
                mOptionsList.add(moderatorDelete)
            }
        } else {
            if (mIsSef) {
                mOptionsList.add(delete)
            } else {
                mOptionsList.add(inform)
            }
        }
        mPopupWindow.setOptions(mOptionsList)
    }

    private fun switchOption(index: Int, result: String) {
        // Only id 4 acts on the pressed text by copying it; ids 1, 5 and 6 all open the more menu
        // through clickInform, and any other id does nothing.
        when (index) {
            1 -> clickInform()
            4 -> {
                copyContent(result)
            }
            5 -> clickInform()
            6 -> clickInform()
        }
    }

    private fun collectTopic() {
        // A user with no token is sent to login first, and after a successful login the method
        // calls itself again to perform the collect.
        if (TextUtils.isEmpty(UserSession.getToken())) {
            mLoginScopeCoroutines?.loginWithAli(activity as FragmentActivity,
                    PageSourceHelper.getLoginSource("帖子详情", "收藏"),
                    mDialogFragmentCenter,
                    true,
                    object : LoginScopeCoroutines.Callbacks {
                        override fun onResult(success: Boolean) {
                            if (!success) return
                            collectTopic()
                        }

                    })
            return
        }
        if (mClickBlock) {
            if (mIsFavorite == 1) {
                // Cancelling takes a list of topic ids; only this topic's id is sent.
                val delIds = ArrayList<Int>()
                delIds.add(mTid)
                mTopicViewModel.cancelCollectTopic(delIds)
                EventTracker.track(activity, "bbs_topic_unfav_count")
            } else {
                mTopicViewModel.collectTopic(mTid)
                EventTracker.track(activity, "bbs_topic_fav_count")
            }
            mClickBlock = false
        }
    }

    private fun jumpToTopicOperateActivity() {
        // Needs loaded topic info for the author name, board and uid, and an attached activity to
        // start from.
        if (mTopicInfo == null) return
        if (activity != null) {
            val intent = Intent()
            intent.setClass(activity as Activity, TopicOperateActivity::class.java)
            intent.putExtra("userName", mTopicInfo!!.userNick)
            intent.putExtra("moderator", mModerator)
            intent.putExtra("targetType", 1)
            intent.putExtra("targetId", mTid.toLong())
            intent.putExtra("bid", mTopicInfo!!.bid)
            intent.putExtra("uid", mTopicInfo!!.uid)
            intent.putExtra("tid", mTid)
            startActivity(intent)
        }
    }

    private fun setBoardType(topicResult: TopicInfoResult) {
        // Maps the board's cateId to the board-type label sent with analytics: 1, 2 and 3 get
        // their own labels, and any other value gets the fallback label.
        when (topicResult.board.cateId) {
            1 -> mBoardType = "剧集讨论区"
            2 -> mBoardType = "明星讨论区"
            3 -> mBoardType = "综合讨论区"
            else -> mBoardType = "其他"
        }
    }

    /**
     * Returns the share URL or null. It returns null with no request when canShare refuses, and
     * with a retry-later toast when the request throws, rescode is not 0, or the URL is missing.
     */
    private suspend fun getShareUrl(): String? {
        if (!canShare()) return null
        var bean: SvrTopicShareLinkBean? = null
        try {
            bean = mTopicViewModel.loadTopicLink(mTid)
        } catch (e: Exception) {
            // A failed request falls through to the error toast below
        }
        if (bean?.rescode == 0 && bean.shareUrl != null) {
            return bean.shareUrl
        } else {
            ToastUtils2.showText(ResUtil.getString(R.string.net_error_try_later))
            return null
        }
    }

    private fun canShare(): Boolean {
        // An original topic can only be shared by its author, and a locked topic (locked == 1)
        // cannot be shared at all; while the topic info is null, both checks pass.
        if (mTopicInfo?.originalStatement == 1 && !mIsSef) {
            ToastUtils2.show(R.string.can_not_share_topic)
            return false
        }

        if (mTopicInfo?.locked == 1) {
            ToastUtils2.show(R.string.topic_has_prohibit)
            return false
        }
        return true
    }

    /**
     * Applies a reply change from another screen: added briefs first, then deleted briefs, both
     * only when the event has a post, then the like action, where 1 means like, 2 means unlike and
     * any other value means no change.
     */
    private fun updatePostAdapter(event: PostChangeEvent?) {
        if (event == null) {
            return
        }
        val commitPost = event.getPost()
        val delBreifs = event.getDeletedBriefs()
        val addBreifs = event.getAddedBriefs()
        addBreifs?.let {
            commitPost?.let {
                for (brief in addBreifs) {
                    mDetailAdapter.getPostAdapter().addSecondaryPost(commitPost, brief)
                }
            }
        }
        delBreifs?.let {
            commitPost?.let {
                for (brief in delBreifs) {
                    mDetailAdapter.getPostAdapter().delSecondaryPost(commitPost, brief)
                }
            }
        }
        val bLike = event.getLikeAction()
        if (bLike == 1) {
            mDetailAdapter.getPostAdapter().updatePostWhenClickLike(commitPost, true)
        } else if (bLike == 2) {
            mDetailAdapter.getPostAdapter().updatePostWhenClickLike(commitPost, false)
        }
        // The event is reset after applying, whether or not anything in it applied.
        event.reset()
    }

    fun setCloseListener(closeListener: CloseListener) {
        this.mCloseListener = closeListener
    }

    companion object {

        const val DETAIL_ENTER_OR_EXIT_ANI_DURATION = 400L

        /**
         * Packs the arguments under the same keys that initIntentParams reads back, so a key
         * changed on one side must be changed on the other.
         */
        fun newInstance(tid: Int, src: String?, boardId: String?, source: String?,
                        isAnnouncement: Boolean, isTop: Boolean, postTop: Boolean,
                        fromSquare: Boolean, title: String?): TopicDetailFragment {
            val fragment = TopicDetailFragment()
            val extras = Bundle()
            extras.putInt("tid", tid)
            extras.putString("src", src)
            extras.putString("source", source)
            extras.putString("board_id", boardId)
            extras.putBoolean("isAnnouncement", isAnnouncement)
            extras.putBoolean("isTop", isTop)
            extras.putBoolean("postTop", postTop)
            extras.putBoolean("from_square", fromSquare)
            extras.putString("title", title)
            fragment.arguments = extras
            return fragment
        }
    }
}
