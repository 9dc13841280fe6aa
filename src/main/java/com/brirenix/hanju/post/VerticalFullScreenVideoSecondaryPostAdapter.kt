/*
 * Shows the replies under one post in a vertical full-screen video view as a RecyclerView list,
 * with one optional "more" row after them. The builder-style bind methods set the post, the author
 * uid and the has-more flag, and setData then swaps the list and rebinds every row. Reply rows
 * draw user badges, reply-prefixed text and the like state read from LikeStateProvider. They pass
 * like, unlike, click and long click to SecondaryPostCallback, and the avatar opens
 * PersonalHomePageActivity. The more row sets the adapter-wide mCurrentMoreState from the post's
 * comment page data while binding, and its click reads that state to pick a callback.
 */
package com.brirenix.hanju.post

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.EmojiSpanFactory
import com.brirenix.hanju.common.TextCountHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.ViewAnimUtils
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.common.config.VipUtils
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model.provider.LikeStateProvider
import com.brirenix.hanju.post.model.data.parse.SvrPost
import com.brirenix.hanju.post.model.data.parse.SvrSecondaryCommentBrief
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.view.CornerImageView
import com.brirenix.hanju.click.throttle.ClickThrottle
import com.brirenix.hanju.base.ui.ThrottledClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class VerticalFullScreenVideoSecondaryPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * TYPE_MORE is returned only for the index just past the last reply, and every other index is
     * TYPE_POST.
     */
    private val TYPE_POST = 1
    private val TYPE_MORE = 0

    /**
     * Text put before the colored "@" and nickname when a reply has a target user.
     */
    private val replyStr = "回复 "
    private val assignStr = "@"

    /**
     * Replaced as a whole by setData, which keeps the old list when it is passed null.
     */
    private var mList: List<SvrSecondaryCommentBrief> = ArrayList()
    /**
     * Its pid is the key for like lookups, with 0L when it is null. Its commentPageData drives the
     * more row, and it is passed to every callback.
     */
    private var mSvrPost: SvrPost? = null
    private var mPostPosition: Int = 0

    private var mHasMore: Boolean = false

    /**
     * Zero means no author, so the author badges never show while it is zero.
     */
    private var mAuthorUid: Int = 0

    private var mCallback: SecondaryPostCallback? = null

    /**
     * Shared by every more-row holder: the most recent bind writes it, and the row's click
     * listener reads it.
     */
    private var mCurrentMoreState: Int = SecondaryPostMoreState.TYPE_NEXT_PAGE


    /**
     * For example, 3 replies with mHasMore true give 4 rows, and index 3 is the more row.
     */
    override fun getItemCount(): Int {
        return if (!mHasMore) {
            mList.size
        } else {
            mList.size + 1
        }
    }

    /**
     * Position can equal mList.size only when mHasMore adds the extra row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == mList.size) {
            TYPE_MORE
        } else {
            TYPE_POST
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_MORE) {
            return SecondaryPostMoreViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.portrait_video_secondary_post_more_layout, parent, false)
            )
        }
        return SecondaryPostViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.portrait_video_secondary_post_info_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SecondaryPostViewHolder -> {
                holder.setViews(position)
            }
            is SecondaryPostMoreViewHolder -> {
                holder.setViews()
            }
        }
    }

    /**
     * The bind methods return this for chaining and do not call notify, so they must run before
     * setData or before some other refresh.
     */
    fun bindSvrPost(svrPost: SvrPost?, pos: Int): VerticalFullScreenVideoSecondaryPostAdapter {
        this.mSvrPost = svrPost
        this.mPostPosition = pos
        return this
    }

    fun bindAuthorUid(uid: Int): VerticalFullScreenVideoSecondaryPostAdapter {
        this.mAuthorUid = uid
        return this
    }

    fun bindHasMore(hasMore: Boolean): VerticalFullScreenVideoSecondaryPostAdapter {
        this.mHasMore = hasMore
        return this
    }

    /**
     * A null list keeps the current data but still rebinds every row.
     */
    fun setData(list: List<SvrSecondaryCommentBrief>?) {
        list?.let { mList = it }
        notifyDataSetChanged()
    }

    fun setPostCallback(callback: SecondaryPostCallback?) {
        this.mCallback = callback
    }

    inner class SecondaryPostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mAvatarIV: CornerImageView = itemView.findViewById(R.id.avatar_iv)
        private val mApproveIV: ImageView = itemView.findViewById(R.id.approve_icon)
        private val mNickNameTV: TextView = itemView.findViewById(R.id.nick_name_tv)
        private val mLordIconIV: ImageView = itemView.findViewById(R.id.lord_icon_iv)
        private val mUpIV: ImageView = itemView.findViewById(R.id.short_video_up_iv)
        private val mOfficialIV: ImageView = itemView.findViewById(R.id.official_iv)
        private val mVipIV: ImageView = itemView.findViewById(R.id.vip_iv)
        private val mPublishTimeTV: TextView = itemView.findViewById(R.id.publish_time_tv)
        private val mLikeLL: LinearLayout = itemView.findViewById(R.id.like_ll)
        private val mLikeCountTV: TextView = itemView.findViewById(R.id.like_count_tv)
        private val mLikeIV: ImageView = itemView.findViewById(R.id.like_iv)
        private val mLikeCountAddIV: ImageView = itemView.findViewById(R.id.like_count_add_iv)
        private val mContentTV: TextView = itemView.findViewById(R.id.content_tv)

        /**
         * Every badge and view state is set on each bind, because recycled holders keep what the
         * previous reply set.
         */
        fun setViews(pos: Int) {
            val bean = mList[pos]
            if (mAuthorUid == bean.uid && mAuthorUid != 0) {
                mLordIconIV.visibility = View.VISIBLE
                mUpIV.visibility = View.VISIBLE
            } else {
                mLordIconIV.visibility = View.GONE
                mUpIV.visibility = View.GONE
            }
            val user = bean.user
            if (user != null && user.official == 1) {
                mOfficialIV.visibility = View.VISIBLE
            } else {
                mOfficialIV.visibility = View.GONE
            }

            if (user != null && user.approve == 1) {
                mApproveIV.visibility = View.VISIBLE
            } else {
                mApproveIV.visibility = View.GONE
            }

            Glide.with(mAvatarIV.context).load(bean.userAvatar).apply(RequestOptions.circleCropTransform()).into(mAvatarIV)
            val vnjoy = bean.vnjoy
            if (vnjoy != null) {
                // The VIP badge shows only when vnjoy.at is 1, VIP is enabled and a grade icon
                // exists; otherwise it is hidden.
                if (vnjoy.at == 1 && VipUtils.isVipEnabled()) {
                    if (vnjoy.grade.icon != null) {
                        Glide.with(mVipIV.context).load(vnjoy.grade.icon).into(mVipIV)
                        mVipIV.visibility = View.VISIBLE
                    } else {
                        mVipIV.visibility = View.GONE
                    }
                } else {
                    mVipIV.visibility = View.GONE
                }
            } else {
                mVipIV.visibility = View.GONE
            }
            // Hides a "+1" view that an earlier like animation on this recycled holder may have
            // left visible.
            mLikeCountAddIV.visibility = View.GONE
            mNickNameTV.text = bean.userNick
            val publishTime = NumberFormatter.formatTime(bean.commentTime)
            mPublishTimeTV.text = publishTime
            val reply = bean.reply
            // An empty name makes jointSecondaryPost return the plain content without a reply
            // prefix.
            val replyName: String = if (reply != null) {
                reply.userNick
            } else {
                ""
            }
            val shouldLike = jointSecondaryPost(replyName, bean.content)
            mContentTV.text = shouldLike
            val isLike = LikeStateProvider.isCommentLiked(mSvrPost?.pid ?: 0L, bean.cid)
            // The tag holds the like state as it was at bind time; postLike reads it to decide
            // whether to play the optimistic like display.
            mLikeLL.tag = isLike

            if (isLike) {
                mLikeIV.setImageResource(R.drawable.ic_post_like_selected)
                mLikeCountTV.setTextColor(ColorUtils.getColor(R.color.text_color_selected))
            } else {
                mLikeIV.setImageResource(R.drawable.ic_post_like)
                mLikeCountTV.setTextColor(ColorUtils.getColor(R.color.begin_color))
                if (bean.likeCount <= 0) {
                    mLikeCountTV.visibility = View.INVISIBLE
                }
            }
            // The count is shown only when it is positive, and INVISIBLE keeps its space. For
            // example, 0 likes leaves a blank slot.
            mLikeCountTV.visibility = if (bean.likeCount > 0) View.VISIBLE else View.INVISIBLE
            mLikeCountTV.text = bean.likeCount.toString()

            // A canceled account only shows a toast when its avatar is tapped, instead of opening
            // the home page.
            val isCanceled = user != null && user.canceled == 1
            initListener(bean, isCanceled)
        }

        /**
         * The listeners are set again on every bind, so they capture the reply that this holder
         * shows now.
         */
        private fun initListener(commentBrief: SvrSecondaryCommentBrief, isCanceled: Boolean) {
            mLikeLL.setOnClickListener(object : ThrottledClickListener("secondary_comment_click", 1000L) {
                override fun onThrottledClick(v: View) {
                    // The like state is read again from LikeStateProvider at click time, not from
                    // the tag, to choose between like and unlike.
                    if (LikeStateProvider.isCommentLiked(mSvrPost?.pid ?: 0L, commentBrief.cid)) {
                        postDisLike(commentBrief)
                    } else {
                        postLike(commentBrief)
                    }
                }
            })

            itemView.setOnClickListener {
                mCallback?.onCommentClick(mSvrPost, commentBrief)
            }
            itemView.setOnLongClickListener {
                // Returning true consumes the long press, so a plain click is not also sent.
                mCallback?.onCommentLongClick(mContentTV, mSvrPost, commentBrief)
                true
            }
            mAvatarIV.setOnClickListener {
                if (isCanceled) {
                    ToastUtils2.showToast(R.string.cancel_user_enter)
                    return@setOnClickListener
                }
                val intent = Intent(mAvatarIV.context, PersonalHomePageActivity::class.java)
                // The profile is built only from the comment's own user fields, with zero for the
                // last two values.
                val userInfo = UserInfo(commentBrief.uid, commentBrief.userNick, commentBrief.userAvatar, commentBrief.userGender, 0, 0)
                intent.putExtra("userInfo", userInfo)
                intent.putExtra("from", "topic_post")
                mAvatarIV.context.startActivity(intent)
            }
        }

        /**
         * Shows the like in the UI at once when the tag says it is not liked, then calls
         * likeComment after 500 ms. The cast expects setViews to have set the tag.
         */
        private fun postLike(commentBrief: SvrSecondaryCommentBrief) {
            val isLike = mLikeLL.tag as Boolean
            if (!isLike) {
                likeSuccess()
            }

            mLikeLL.postDelayed(Runnable {
                mCallback?.likeComment(mSvrPost, commentBrief)
            }, 500)
        }

        /**
         * Only the callback is called; no UI change happens here, so the unliked look appears only
         * after a rebind.
         */
        private fun postDisLike(commentBrief: SvrSecondaryCommentBrief) {
            mCallback?.unlikeComment(mSvrPost, commentBrief)
        }

        /**
         * The count is parsed from the current text, incremented and formatted again; for example,
         * "12" becomes 13. Setting the tag to true stops a second postLike before the next rebind
         * from adding another +1.
         */
        private fun likeSuccess() {
            ViewAnimUtils.playAddAnimation(mLikeCountAddIV)
            mLikeIV.setImageResource(R.drawable.ic_post_like_selected)
            mLikeCountTV.setTextColor(ColorUtils.getContextColor(mLikeCountTV.context, R.color.text_color_selected))
            mLikeCountTV.visibility = View.VISIBLE
            val count = TextCountHelper.parseCount(mLikeCountTV)
            mLikeCountTV.text = NumberFormatter.formatCount(count + 1)
            mLikeLL.tag = true
        }

    }

    inner class SecondaryPostMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mMoreLL: LinearLayout = itemView.findViewById(R.id.portrait_video_post_more_ll)
        private val mMoreTV: TextView = itemView.findViewById(R.id.portrait_video_post_more_tv)
        private val mMoreIV: ImageView = itemView.findViewById(R.id.portrait_video_post_expand_icon)

        /**
         * The state is chosen in order. hasNextPage true gives TYPE_NEXT_PAGE. Otherwise
         * currentPage below totalPage gives TYPE_LOAD_MORE, for example page 2 of 5. Anything
         * else, including missing page data (0 and 0), gives TYPE_ALL_COMMENTS.
         */
        fun setViews() {
            val pageData = mSvrPost?.commentPageData
            val totalPage = pageData?.totalPage ?: 0
            val currentPage = pageData?.currentPage ?: 0
            if (pageData?.hasNextPage == true) {
                mCurrentMoreState = SecondaryPostMoreState.TYPE_NEXT_PAGE
                mMoreTV.text = ResUtil.getString(R.string.load_more)
                mMoreIV.setImageResource(R.drawable.ic_post_comment_load_more)
            } else if (currentPage < totalPage) {
                mCurrentMoreState = SecondaryPostMoreState.TYPE_LOAD_MORE
                mMoreTV.text = ResUtil.getString(R.string.load_more)
                mMoreIV.setImageResource(R.drawable.ic_post_comment_load_more)
            } else {
                mCurrentMoreState = SecondaryPostMoreState.TYPE_ALL_COMMENTS
                mMoreTV.text = ResUtil.getString(R.string.all_comments)
                mMoreIV.setImageResource(R.drawable.ic_post_comment_all)
            }
            mMoreLL.setOnClickListener {
                // A shared 500 ms throttle key stops fast repeated taps from sending several page
                // requests.
                if (ClickThrottle.getInstance().canClick("secondary_comment_more", 500L)) {
                    when (mCurrentMoreState) {
                        SecondaryPostMoreState.TYPE_LOAD_MORE -> {
                            // Starts the search at the page after the one captured at bind time.
                            val getNextPage = getNextPage(currentPage + 1)
                            mCallback?.loadPage(mSvrPost, getNextPage)
                        }
                        SecondaryPostMoreState.TYPE_ALL_COMMENTS -> {
                            // Always asks for the full list with latestPage 0, along with the
                            // post's position.
                            mCallback?.openCommentList(mSvrPost, 0, mPostPosition)
                        }
                        SecondaryPostMoreState.TYPE_NEXT_PAGE -> {
                            mCallback?.loadNextPage(mSvrPost, currentPage + 1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts at the given page and moves forward while the cached map has that page with an empty
     * or null list. It stops at the first page that has replies or that is missing from the map.
     * For example, starting at 3 with {3: [], 4: [], 5: [x]} gives 5, and {3: []} alone gives 4.
     */
    private fun getNextPage(currentPage: Int): Int {
        val pbPostData = mSvrPost?.commentPageData
        val pageMapData = pbPostData?.pageMapData ?: HashMap<Int, MutableList<SvrSecondaryCommentBrief>>()
        var currentPageMax = currentPage
        while (pageMapData.containsKey(currentPageMax)) {
            val sbcs = pageMapData[currentPageMax]
            if ((sbcs?.size ?: 0) > 0) {
                break
            }
            currentPageMax++
        }
        return currentPageMax
    }

    /**
     * Builds the prefix, a colored "@", the colored nickname, then " : " and the content; an empty
     * name returns the content alone.
     */
    private fun jointSecondaryPost(replyName: String, content: String): SpannableStringBuilder {
        if (TextUtils.isEmpty(replyName)) {
            return SpannableStringBuilder(content)
        }
        val replyS = SpannableStringBuilder(replyStr)
        EmojiSpanFactory.appendColoredText(replyS, assignStr, ColorUtils.getColor(R.color.reply_nick_color))
        EmojiSpanFactory.appendColoredText(replyS, replyName, ColorUtils.getColor(R.color.reply_nick_color))
        replyS.append(" : $content")
        return replyS
    }

    /**
     * Values for mCurrentMoreState that choose which callback a more-row click calls.
     */
    object SecondaryPostMoreState {
        const val TYPE_LOAD_MORE = 1
        const val TYPE_ALL_COMMENTS = 2
        const val TYPE_NEXT_PAGE = 3
    }

    /**
     * Receives every user action from both row types, always with the bound post, which may be
     * null.
     */
    interface SecondaryPostCallback {
        fun loadNextPage(svrPost: SvrPost?, page: Int)
        fun likeComment(svrPost: SvrPost?, commentBrief: SvrSecondaryCommentBrief)
        fun unlikeComment(svrPost: SvrPost?, commentBrief: SvrSecondaryCommentBrief)
        fun openCommentList(svrPost: SvrPost?, latestPage: Int, postPosition: Int)
        fun loadPage(svrPost: SvrPost?, page: Int)
        fun onCommentLongClick(view: View, svrPost: SvrPost?, commentBrief: SvrSecondaryCommentBrief)
        fun onCommentClick(post: SvrPost?, comment: SvrSecondaryCommentBrief)
    }

}
