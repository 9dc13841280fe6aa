/*
 * Feeds a RecyclerView of topic cards followed by one load-more footer row. Pages arrive through
 * setPageItems and appendPageItems: the first replaces mTopicLists, and the second merges by tid,
 * refreshing rows already shown and appending the rest. Opening a topic records its tid (and, for
 * the simple card, its row) in mJumpTid and mJumpAdapterPosition, so updateTopic can later refetch
 * that one topic and then delete its row or patch its counters. Likes go through a login gate,
 * then a network call on the IO dispatcher, then a rebind on the main thread. mReportTopics is
 * shared by the click path, exposure tracking and the base holder callback so that each tid is
 * reported once.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ImageSizer
import com.brirenix.hanju.common.TailIconHelper
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.common.config.VipUtils
import com.brirenix.hanju.media.VideoBackHandler
import com.brirenix.hanju.media.tools.TopicVideoPlayUtil
import com.brirenix.hanju.model.net.bean.Board
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.model.provider.TopicViewReporter
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.model2.data.bean.FeedItem
import com.brirenix.hanju.model2.data.bean.helper.ClickStatHelper
import com.brirenix.hanju.model2.data.parse.SvrUser
import com.brirenix.hanju.model2.data.parse.SvrVUser
import com.brirenix.hanju.model2.lifecycle.TopicViewModel
import com.brirenix.hanju.model2.net.CollectionTopicService
import com.brirenix.hanju.base.list.page.IPagePresenter
import com.brirenix.hanju.navigation.SeriesNavigator
import com.brirenix.hanju.report.page.PageSourceHelper
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.brirenix.hanju.ui.activity.BBSDetailActivity
import com.brirenix.hanju.ui.activity.StarDetailActivity
import com.brirenix.hanju.ui.activity.TopicDetailActivity
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.topic.TopicOperationHelper
import com.brirenix.hanju.ui.view.DisplayStatView
import com.ralmeza.common.base.analytics.EventTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor needs context to be a FragmentActivity, because init casts it to one for the
 * dialog center, login helper, view model and operation helper. type picks the card layout: 2
 * gives the simple card, and any other value gives the picture card.
 */
class TopicSquareAdapter(var context: Context, var type: Int, var lifecycleScope: LifecycleCoroutineScope) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IPagePresenter<TopicInfo> {

    /**
     * Holds the topic rows only, so adapter position N maps to mTopicLists[N] for every row except
     * the footer at index size.
     */
    var mTopicLists: MutableList<TopicInfo> = mutableListOf()
    /**
     * Tids already sent to TopicViewReporter by this adapter instance; the base holder reads the
     * same set through getReportedTopics.
     */
    private val mReportTopics = mutableSetOf<Int>()
    private var mLoginScopeCoroutines: LoginScopeCoroutines? = null
    private var mTopicOperationHelper: TopicOperationHelper? = null
    /**
     * Hooks handed to every SquarePicTopicViewHolder; it fixes the page identity as "topic_square"
     * and leaves delete, long-press and board features as no-ops.
     */
    private var mAdapterCallback: BbsTopicViewHolder.AdapterCallback
    private lateinit var mTopicViewModel: TopicViewModel
    /**
     * Tid of the last topic opened from either card type; updateTopic refetches this tid.
     */
    private var mJumpTid: Int? = null
    /**
     * Row of the last topic opened from the simple card; once it is set, deleteTopic and
     * replaceTopicSection check only this row instead of scanning the list.
     */
    private var mJumpAdapterPosition: Int? = null
    /**
     * Overwritten on every picture-card bind, so getTopicSource returns the board of the most
     * recently bound row.
     */
    private var mBoradName: String? = null  //当前item对应的板块名字
    /**
     * Footer state read by LoadMoreViewHolder.setViews; both page setters reset it to STATE_GONE,
     * so a loading or no-more hint must be set again after new data arrives.
     */
    var mState = LoadMoreViewHolder.STATE_GONE
    private var mDialogCenter: DialogFragmentCenter? = null
    /**
     * Starts null and is not assigned inside this class; whatever is set here is passed both to
     * the base holder and to VideoBackHandler when a topic opens.
     */
    var mVideoPlayUtil: TopicVideoPlayUtil? = null  //视频播放统一管控类

    /**
     * The view model comes from the activity-scoped ViewModelProvider, so adapters in the same
     * activity share one TopicViewModel instance.
     */
    init {
        mDialogCenter = DialogFragmentCenter(context as FragmentActivity)
        mDialogCenter = DialogFragmentCenter(context as FragmentActivity)
        mLoginScopeCoroutines = LoginScopeCoroutines(context as FragmentActivity)
        mTopicViewModel = ViewModelProvider(context as FragmentActivity).get<TopicViewModel>(TopicViewModel::class.java)
        mTopicOperationHelper = TopicOperationHelper(context as FragmentActivity, mDialogCenter!!, context as FragmentActivity, lifecycleScope, mTopicViewModel)
        // Supplies the picture-card holder with page-level data and actions.
        mAdapterCallback = object : BbsTopicViewHolder.AdapterCallback {
            override fun onTopicLike(item: TopicInfo?) {
            }

            override fun onDeleteSelect(select: BbsTopicViewHolder.ItemPosition?) {
            }

            // The picture cards always get view mode 1 from this adapter.
            override fun getViewMode(): Int {
                return 1
            }

            override fun getFromPage(): String {
                return "topic_square"
            }

            override fun getVideoPlayer(): TopicVideoPlayUtil? {
                return mVideoPlayUtil
            }

            // Yields an empty string until at least one picture card with a board has been bound.
            override fun getTopicSource(): String {
                return mBoradName ?: ""
            }

            override fun onLongClick(source: String?, data: TopicInfo?, position: BbsTopicViewHolder.ItemPosition?, viewMode: Int) {
                // 不支持
            }

            // Unlike jumpToTopicDetail, this path records only mJumpTid and leaves
            // mJumpAdapterPosition untouched, so later updates find the row by scanning for the
            // tid. It tracks variant A of the open event; the simple card tracks variant B.
            override fun openTopicDetail(item: FeedItem?) {
                val context = this@TopicSquareAdapter.context
                item?.let { feed ->
                    mJumpTid = feed.tid
                    VideoBackHandler.open(context as? FragmentActivity, feed, null, "广场", true, mVideoPlayUtil)
                    EventTracker.onEvent(context, "bbs_square_open_topic_A")
                }
            }

            // Returns the adapter's live set rather than a copy, so reports made by either card
            // type are visible to the base holder.
            override fun getReportedTopics(): Set<Int> {
                return mReportTopics
            }

            override fun getBoard(): Board? {
                // 不支持
                return null
            }

            override fun getSource(): String {
                return "topic_square"
            }

            override fun getDialogManager(): DialogFragmentCenter {
                return mDialogCenter!!
            }
        }
    }

    /**
     * The extra slot is the load-more footer, so an empty list still shows one row.
     */
    override fun getItemCount(): Int {
        return mTopicLists.size + 1
    }

    /**
     * The last position gets the footer type 99999; topic rows fall back to the default type, and
     * onCreateViewHolder then chooses their class by the adapter's type.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == (itemCount - 1)) {
            return 99999
        }
        return super.getItemViewType(position)
    }

    /**
     * Chooses the binding by holder class. Only the picture card updates mBoradName, and the
     * footer reads mState instead of list data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SquarePicTopicViewHolder) {
            mBoradName = mTopicLists[position].board
            holder.setView(mTopicLists[position], BbsTopicViewHolder.ItemPosition(position), false, false)
        } else if (holder is SimpleTopicViewHolder) {
            holder.setView(mTopicLists[position], position)
        } else if (holder is LoadMoreViewHolder) {
            holder.setViews(mState)
        }
    }

    /**
     * Footer rows are inflated with the parent's context, and topic rows with the adapter's
     * context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder?

        if (viewType == 99999) {
            var loadItemView = LayoutInflater.from(parent.context).inflate(R.layout.load_more_layout, parent, false)
            holder = LoadMoreViewHolder(loadItemView)
        } else {
            // For example, type 1 inflates bbs_item as a SquarePicTopicViewHolder sized to the
            // parent's width, while type 2 inflates square_topic_item as a SimpleTopicViewHolder.
            if (type != 2) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.bbs_item, parent, false)
                holder = SquarePicTopicViewHolder(itemView, parent.width)
                (holder as SquarePicTopicViewHolder).setAdapterCallback(mAdapterCallback)
            } else {
                val itemView = LayoutInflater.from(context).inflate(R.layout.square_topic_item, parent, false)
                holder = SimpleTopicViewHolder(itemView)
            }
        }

        return holder
    }

    /**
     * Takes the caller's list as the backing list without copying it, so deleteTopic's removeAt
     * edits that same list.
     */
    override fun setPageItems(items: MutableList<TopicInfo>) {
        mState = LoadMoreViewHolder.STATE_GONE
        mTopicLists = items
        notifyDataSetChanged()
    }

    /**
     * The merge runs in a coroutine, so mTopicLists is replaced only after deduplication returns,
     * on the main dispatcher. deduplication strips already-shown tids out of items, so addAll
     * appends only topics that are new.
     */
    override fun appendPageItems(items: MutableList<TopicInfo>) {
        mState = LoadMoreViewHolder.STATE_GONE
        // 去重
        lifecycleScope.launch {
            val newItems = deduplication(items)
            newItems.addAll(items)
            mTopicLists = newItems
            notifyDataSetChanged()
        }
    }

    /**
     * Returns a copy of the current rows in which every row whose tid also appears in source is
     * replaced by the incoming topic, and it removes those topics from source as a side effect.
     * For example, rows with tids [1,2,3] and incoming [3,4] give [1,2,3new], and source shrinks
     * to [4].
     */
    private suspend fun deduplication(source: MutableList<TopicInfo>): MutableList<TopicInfo> {
        return withContext(Dispatchers.Main.immediate) {
            val list = ArrayList(mTopicLists)
            val topics = arrayListOf<TopicInfo>().apply {
                addAll(source)
            }
            // Iterates over a snapshot of source, because source shrinks inside the loop; indexing
            // it directly would shift positions.
            for (i in 0 until topics.size) {
                for (j in 0 until mTopicLists.size) {
                    if (topics[i].tid == mTopicLists[j].tid) {
                        list[j] = topics[i]
                        source.remove(topics[i])
                    }
                }
            }
            list
        }
    }

    /**
     * Removes the row for deleteTid and refreshes the whole list.
     */
    fun deleteTopic(deleteTid: Int) {
        // For example, if a topic was opened from row 4 and its tid still sits at row 4, that row
        // is removed. If the rows shifted so the tid is elsewhere, nothing is removed.
        if (mJumpAdapterPosition != null) {
            mJumpAdapterPosition?.let {
                if (it in 0 until mTopicLists.size) {
                    if (mTopicLists[it].tid == deleteTid) {
                        mTopicLists.removeAt(it)
                        notifyDataSetChanged()
                    }
                }
            }
            return
        }

        // Without a recorded row, only the first row matching the tid is removed, and
        // notifyDataSetChanged runs even when nothing matched.
        for (i in 0 until mTopicLists.size) {
            if (mTopicLists[i].tid == deleteTid) {
                mTopicLists.removeAt(i)
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Copies fresh counters into the existing row and rebinds only that row; topicId selects the
     * row, and newData supplies the values.
     */
    fun replaceTopicSection(topicId: Int, newData: TopicInfo) {
        if (mJumpAdapterPosition != null) {
            mJumpAdapterPosition?.let {
                if (it in 0 until mTopicLists.size) {
                    if (mTopicLists[it].tid == topicId) {
                        replaceNumberOfReplyAndLike(it, newData)
                        notifyItemChanged(it)
                    }
                }
            }
            return
        }

        for (i in 0 until mTopicLists.size) {
            if (mTopicLists[i].tid == topicId) {
                replaceNumberOfReplyAndLike(i, newData)
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Does nothing until a topic has been opened. A rescode of -4 removes the row; otherwise, a
     * returned topic refreshes its counters, and a null result (the request yields nothing) leaves
     * the row as it was.
     */
    fun updateTopic() {
        mJumpTid?.let {
            lifecycleScope.launch {
                val result = AppDispatchers.safeRequest {
                    ServiceFactory.create(CollectionTopicService::class.java).getTopicInfo(it)
                }
                if (result != null) {
                    if (result.rescode == -4) {
                        deleteTopic(it)
                        return@launch
                    }
                    result.topic?.let { topic ->
                        replaceTopicSection(it, topic)
                    }
                }
            }
        }
    }

    /**
     * Mutates the existing TopicInfo in place; only these six fields change, and every other field
     * of the row keeps its old value.
     */
    private fun replaceNumberOfReplyAndLike(position: Int, newData: TopicInfo) {
        mTopicLists[position].apply {
            likeCount = newData.likeCount
            replyCount = newData.replyCount
            viewCount = newData.viewCount
            lastReplyTime = newData.lastReplyTime
            postTime = newData.postTime
            prime = newData.prime
        }
    }

    /**
     * Records the jump target before starting the activity, so updateTopic can refresh the row
     * afterwards. jumpToReply is passed as postTop, and opening counts as a view report.
     */
    private fun jumpToTopicDetail(topic: TopicInfo, jumpToReply: Boolean, adapterPosition: Int) {
        mJumpTid = topic.tid
        mJumpAdapterPosition = adapterPosition

        reportTopics(topic.tid)
        val intent = Intent()
        intent.setClass(context, TopicDetailActivity::class.java)
        intent.putExtra("TopicDetailActivity_source_key", "广场")
        intent.putExtra("tid", topic.tid)
        intent.putExtra("title", "")
        intent.putExtra("src", "topic_square")
        intent.putExtra("isAnnouncement", false)
        intent.putExtra("isTop", false)
        intent.putExtra("postTop", jumpToReply)
        intent.putExtra("from_square", true)
        context.startActivity(intent)
    }

    /**
     * Returns silently if either helper is null. The like request runs only after loginWithAli
     * reports success, and adapterPosition is captured now for the later rebind.
     */
    private fun clickLikeOperate(item: TopicInfo, adapterPosition: Int) {
        mDialogCenter ?: return
        mLoginScopeCoroutines ?: return
        mLoginScopeCoroutines?.loginWithAli(context, PageSourceHelper.getLoginSource("广场", "点赞帖子"), mDialogCenter!!, true, object : LoginScopeCoroutines.Callbacks {
            override fun onResult(success: Boolean) {
                if (success) {
                    requestLikeAndResolve(item, adapterPosition)
                }
            }
        })
    }

    /**
     * Runs on the IO dispatcher and switches to Main only for view work. A null result from
     * safeRequest leaves both the count and the local like state unchanged.
     */
    private fun requestLikeAndResolve(item: TopicInfo?, adapterPosition: Int) {
        item ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            // Toggles against the locally cached like state, not a fresh server check.
            if (LikeStateProvider.isLiked(item.tid)) {
                // 已添加点赞，取消点赞
                val result = AppDispatchers.safeRequest {
                    ServiceFactory.create(CollectionTopicService::class.java).unlikeTopic(item.tid)
                }
                if (result != null) {
                    // likeCount changes only on rescode 0 and is clamped at zero, so a count of 0
                    // stays 0 instead of turning into -1.
                    if (result.rescode == 0) {
                        item.likeCount--
                        if (item.likeCount < 0) {
                            item.likeCount = 0
                        }
                    }
                    // The local like state is cleared for any non-null response, even when rescode
                    // is not 0, so the icon flips while the count may stay the same.
                    LikeStateProvider.removeLike(item.tid)
                    withContext(Dispatchers.Main) {
                        notifyItemChanged(adapterPosition)
                    }
                }

            } else {
                // 或者赞
                val userId = ActionRouter.getInstance().getUserId()
                val result = AppDispatchers.safeRequest {
                    ServiceFactory.create(CollectionTopicService::class.java).likeTopic(userId, item.tid)
                }

                if (result != null) {

                    // As with unlike, the count moves only on rescode 0, while the local like
                    // state is set for any non-null response.
                    if (result.rescode == 0) {
                        item.likeCount++
                    }

                    // handleStres runs on the main thread together with the rebind.
                    LikeStateProvider.addLike(item.tid, 1, 0L)

                    withContext(Dispatchers.Main) {
                        ActionRouter.getInstance().handleStres(result.stres, 2)
                        notifyItemChanged(adapterPosition)
                    }
                }

            }
        }
    }

    /**
     * Reports each tid at most once per adapter instance, however often a card is clicked or
     * exposed.
     */
    private fun reportTopics(tid: Int) {
        if (!mReportTopics.contains(tid)) {
            TopicViewReporter.getInstance().reportTopic(tid)
            mReportTopics.add(tid)
        }
    }

    /**
     * Extends the shared BBS card by adding the like button wiring and a board label that opens
     * the board's target page.
     */
    inner class SquarePicTopicViewHolder(itemView: View, parentWidth: Int) : BbsTopicViewHolder(itemView, "topic_square", parentWidth) {

        private val supportLL: LinearLayout = itemView.findViewById(R.id.topic_support)
        private val supportTV: TextView = itemView.findViewById(R.id.board_name)

        override fun setView(item: TopicInfo?, itemPos: BbsTopicViewHolder.ItemPosition?, isTopicDeleteStatus: Boolean, isTopicViewStatus: Boolean) {
            super.setView(item, itemPos, isTopicDeleteStatus, isTopicViewStatus)

            item?.let { topic ->

                mTopicLikeLL.setOnClickListener {
                    // Prefers the position supplied at bind time and falls back to the holder's
                    // current adapterPosition when none was supplied.
                    clickLikeOperate(topic, itemPos?.position ?: adapterPosition)
                }

                // A topic with no board hides the whole label, so the click listener below cannot
                // be reached from the UI.
                topic.board?.let {
                    supportLL.visibility = View.VISIBLE
                    supportTV.text = it
                } ?: kotlin.run {
                    supportLL.visibility = View.GONE
                }

                val context = supportLL.context
                val refBoard = topic.refBoard

                // refBoard is captured at bind time. Category 1 opens the series page with refId
                // as seriesId, 2 opens the star page with refId as an Int, and 3 opens the board
                // page with refId as an Int; any other category ignores the click.
                supportLL.setOnClickListener {

                    when (refBoard.cate) {
                        1 -> {
                            val intent = SeriesNavigator.createIntent(context)
                            intent.putExtra("seriesId", refBoard.refId)
                            intent.putExtra("page", 2)
                            intent.putExtra("refer", "bbs_square")
                            intent.putExtra("source", "广场")
                            SeriesNavigator.start(context, intent)
                        }
                        2 -> {
                            val intent = Intent(context, StarDetailActivity::class.java)
                            intent.putExtra("starId", refBoard.refId.toInt())
                            intent.putExtra("click_type", "topic_square")
                            intent.putExtra("source", "广场")
                            context.startActivity(intent)
                        }
                        3 -> {
                            val intent = Intent(context, BBSDetailActivity::class.java)
                            intent.putExtra("bid", refBoard.refId.toInt())
                            context.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the compact square card; every click and exposure listener is reset on each bind so it
     * captures the current topic and position.
     */
    inner class SimpleTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val essenceIV: ImageView = itemView.findViewById(R.id.iv_essence)
        private val titleTV: TextView = itemView.findViewById(R.id.tv_title)
        private val portraitCIV: CornerImageView = itemView.findViewById(R.id.iv_user_first_portrait)
        private val approveIV: ImageView = itemView.findViewById(R.id.iv_user_approve)
        private val kolIV: ImageView = itemView.findViewById(R.id.iv_user_kol)
        private val userNameTV: TextView = itemView.findViewById(R.id.tv_user_name)
        private val officialIV: ImageView = itemView.findViewById(R.id.iv_user_official)
        private val vipIV: ImageView = itemView.findViewById(R.id.iv_user_vip)
        private val kstIV: ImageView = itemView.findViewById(R.id.iv_user_kst)
        private val contentTV: TextView = itemView.findViewById(R.id.tv_content)
        private val contentIV: ImageView = itemView.findViewById(R.id.iv_content)
        private val videoPlayIV: ImageView = itemView.findViewById(R.id.iv_play_video)
        private val commentLL: LinearLayout = itemView.findViewById(R.id.ll_comment)
        private val commentCountTV: TextView = itemView.findViewById(R.id.tv_comment_count)
        private val likeLL: LinearLayout = itemView.findViewById(R.id.ll_like)
        private val likeIconIV: ImageView = itemView.findViewById(R.id.iv_like)
        private val likeCountTV: TextView = itemView.findViewById(R.id.tv_like_count)
        private val displayStateView: DisplayStatView = itemView.findViewById(R.id.display_state_view)

        /**
         * The order matters: TailIconHelper is given index 0 for the approve icon and 1 for the
         * KOL icon.
         */
        private val tailIcons: Array<View> = arrayOf(approveIV, kolIV)

        @SuppressLint("SetTextI18n")
        fun setView(topic: TopicInfo, adapterPosition: Int) {

            // Only prime == 1 shows the essence badge; any other value hides it.
            essenceIV.visibility = if (topic.prime == 1) View.VISIBLE else View.GONE

            titleTV.text = topic.title

            createPortrait(topic)

            userNameTV.text = topic.userNick

            setTailIcon(topic)

            if (LikeStateProvider.isLiked(topic.tid)) {
                likeIconIV.setImageResource(R.drawable.like_after)
            } else {
                likeIconIV.setImageResource(R.drawable.like_before)
            }

            // Removes all carriage returns and line feeds so the preview text flows as one line.
            val content = topic.content.replace("[\r\n]".toRegex(), "")
            contentTV.text = content

            videoPlayIV.visibility = View.GONE
            contentIV.visibility = View.GONE
            var path: String? = ""
            // Clears any pending or previous load on a recycled view first, so an old image does
            // not stay on a card that has none.
            with(Glide.with(context)) {
                clear(contentIV)
            }
            // A video that is not deleted takes precedence over photos and adds the play overlay.
            // Its thumbnail comes from thumbInfo when present, otherwise from the plain thumb;
            // with photos, only the first one is shown.
            if (topic.videoData != null && !topic.videoData.isDeleted) {
                contentIV.visibility = View.VISIBLE
                videoPlayIV.visibility = View.VISIBLE
                path = topic.videoData.video?.thumbInfo?.thumb?.url ?: topic.videoData.video?.thumb
            } else {
                if (topic.photoes != null && topic.photoes.isNotEmpty()) {
                    contentIV.visibility = View.VISIBLE
                    val first = topic.photoes.first()
                    path = first.thumb
                }
            }

            Glide.with(context).load(path)
                    .apply(RequestOptions()
                            .transform(CenterCrop(), RoundedCorners(ResUtil.getDimension(R.dimen.bbs_item_radius).toInt()))
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(contentIV)

            commentCountTV.text = topic.replyCount.toString()
            likeCountTV.text = topic.likeCount.toString()

            itemView.setOnClickListener {
                jumpToTopicDetail(topic, false, adapterPosition)
                EventTracker.onEvent(itemView.context, "bbs_square_open_topic_B")
            }
            kstIV.setOnClickListener {
                ClickStatHelper.onLabelClick(context, mDialogCenter, "kst_lable")
            }
            commentLL.setOnClickListener {
                jumpToTopicDetail(topic, true, adapterPosition)
                EventTracker.onEvent(itemView.context, "bbs_square_open_topic_B")
            }
            likeLL.setOnClickListener {
                clickLikeOperate(topic, adapterPosition)
            }

            // The exposure callback goes through reportTopics, so repeated exposures of one card
            // report its tid only once.
            displayStateView.apply {
                setHeightRate(0.8f)
                setTimeThreshold(2000L)
                setListener(object : DisplayStatView.ExposureListener {
                    override fun onExposed() {
                        reportTopics(topic.tid)
                    }
                })
            }
        }

        /**
         * Builds a UserInfo from the topic's own author fields instead of looking the user up,
         * passing 0L and 0 for the remaining two arguments.
         */
        private fun createPortrait(topic: TopicInfo) {
            portraitCIV.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, PersonalHomePageActivity::class.java)
                val userInfo = UserInfo(topic.uid, topic.userNick, topic.userAvatar, topic.userGender, 0L, 0)
                intent.putExtra("userInfo", userInfo)
                // This adapter's callback always returns "topic_square", so the final branch
                // applies and "from" is "topic_square".
                if ("bbs" == mAdapterCallback.getFromPage()) {
                    intent.putExtra("from", "board")
                } else if ("star" == mAdapterCallback.getFromPage()) {
                    intent.putExtra("from", "star_detail")
                } else if ("series" == mAdapterCallback.getFromPage()) {
                    intent.putExtra("from", "series_detail")
                } else {
                    intent.putExtra("from", mAdapterCallback.getFromPage())
                }
                context.startActivity(intent)
            }
            Glide.with(context)
                    .load(topic.userAvatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(portraitCIV)
        }

        /**
         * Sets which author badges are visible and the KST icon's left margin, then chooses
         * between the approve and KOL icons.
         */
        private fun setTailIcon(item: TopicInfo) {

            val vip: SvrVUser? = item.vnjoy
            var showVip = false
            vip?.let {
                // The VIP badge needs all three: at == 1, VIP enabled globally, and a non-null
                // grade icon.
                if (it.at == 1 && VipUtils.isVipEnabled()) {
                    if (it.grade.icon != null) {
                        showVip = true
                        Glide.with(context).load(it.grade.icon).into(vipIV)
                    }
                }
            }
            vipIV.visibility = if (showVip) View.VISIBLE else View.GONE

            val userInfo: SvrUser? = item.user

            val layoutParams = kstIV.layoutParams as ConstraintLayout.LayoutParams
            if (userInfo == null) {
                officialIV.visibility = View.GONE
                kstIV.visibility = View.GONE
            } else {
                officialIV.visibility = if (userInfo.official == 1) View.VISIBLE else View.GONE
                kstIV.visibility = if (userInfo.kst == 1) View.VISIBLE else View.GONE
            }

            // The KST icon gets a zero left margin only when it is the first badge shown, that is,
            // VIP and official are both hidden and KST is visible; in every other case it gets
            // 5dp.
            if (vipIV.visibility == View.GONE) {
                if (officialIV.visibility == View.GONE) {
                    if (kstIV.visibility == View.VISIBLE) {
                        layoutParams.leftMargin = 0
                    } else {
                        layoutParams.leftMargin = ImageSizer.dpToPx(context, 5f)
                    }
                } else {
                    layoutParams.leftMargin = ImageSizer.dpToPx(context, 5f)
                }
            } else {
                layoutParams.leftMargin = ImageSizer.dpToPx(context, 5f)
            }

            kstIV.layoutParams = layoutParams

            // Approve wins over KOL when both flags are set, and -1 is passed when neither applies
            // or the user is absent.
            if (userInfo != null && userInfo.approve == 1) {
                TailIconHelper.showIcon(tailIcons, 0)
            } else if (userInfo != null && userInfo.forumKOL == 1) {
                TailIconHelper.showIcon(tailIcons, 1)
            } else {
                TailIconHelper.showIcon(tailIcons, -1)
            }

        }
    }

    /**
     * Footer row whose visibility and hint follow the adapter's mState.
     */
    class LoadMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            val STATE_INIT = 0
            val STATE_GONE = 2
        }

        private val mLoadMoreLL: LinearLayout = itemView.findViewById(R.id.load_more_ll)
        private val mLoadHintTV: TextView = itemView.findViewById(R.id.loading_hint_tv)

        /**
         * 0 shows the loading hint, 1 shows the no-more-data hint, and 2 hides the row. Any other
         * value leaves the row as it was last bound.
         */
        fun setViews(state: Int) {
            when (state) {
                STATE_INIT -> {
                    mLoadMoreLL.visibility = View.VISIBLE
                    mLoadHintTV.text = ResUtil.getString(R.string.loading_data)
                }
                // Unlike the other two states, no named constant exists for state 1 in the
                // companion object.
                1 -> {
                    mLoadMoreLL.visibility = View.VISIBLE
                    mLoadHintTV.text = ResUtil.getString(R.string.no_more_data)
                }
                STATE_GONE -> {
                    mLoadMoreLL.visibility = View.GONE
                }
            }

        }
    }

}
