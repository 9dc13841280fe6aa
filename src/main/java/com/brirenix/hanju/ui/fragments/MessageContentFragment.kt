/*
 * Loads message packages of one type page by page through a fragment-scoped MessageViewModel and
 * appends each successful page to mPackages, which the inner adapter shows. load() starts a
 * request only when none is running and more pages remain; scrolling down to the last row calls it
 * again. The observer clears the loading flag, appends the page, advances the page number and
 * updates the empty text. Tapping a row either opens the fold detail screen by class name or, for
 * a single comment message, opens the reply box through the companion's reply function.
 */
package com.brirenix.hanju.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirenix.hanju.R
import com.brirenix.hanju.model2.data.parse.FoldMessage
import com.brirenix.hanju.model2.data.parse.MessagePackage
import com.brirenix.hanju.model2.data.parse.SvrMessagePackages
import com.brirenix.hanju.model2.lifecycle.MessageViewModel
import com.brirenix.hanju.module.input.InputDialogCallback
import com.brirenix.hanju.module.input.fragment.InputReplyCommentFragment
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.adapters.MessageReplyCallback
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The messages of one kind (1 comments and replies, 2 likes), folded by what they are about: the
 * newest message of each package, how many there are and whether any is unread. A package of
 * more than one message opens its messages (MessageFoldDetailActivity); a single comment is
 * answered in the reply box. Pages load from 1 as the list reaches its end.
 */
class MessageContentFragment : Fragment() {

    private var mType = 1
    /**
     * Advances only after a successful page, so a failed page is asked for again on the next load.
     */
    private var mNextPage = 1
    /**
     * Becomes false unless the server answers more == 1; then load() stops asking.
     */
    private var mHasMore = true
    /**
     * Set by load() and cleared by every result, success or not, so at most one request runs at a
     * time.
     */
    private var mLoading = false
    private var mHasResult = false
    /**
     * Kept so that a result LiveData hands over again to a re-created view can be told apart from
     * a new one.
     */
    private var mLastResult: SvrMessagePackages? = null
    private val mPackages = ArrayList<MessagePackage>()
    private lateinit var mViewModel: MessageViewModel
    private lateinit var mAdapter: PackageAdapter
    private lateinit var mEmptyTV: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mType = arguments?.getInt(KEY_TYPE, 1) ?: 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEmptyTV = view.findViewById(R.id.message_content_empty_tv)
        val list = view.findViewById<RecyclerView>(R.id.message_content_rv)
        val layoutManager = LinearLayoutManager(context)
        list.layoutManager = layoutManager
        mAdapter = PackageAdapter()
        list.adapter = mAdapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads only on downward scrolls that reach the last row; for example, with 20
                // rows, a last visible index of 19 triggers load(), and its guard drops repeats
                // while a request is running.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= mAdapter.itemCount - 1) {
                    load()
                }
            }
        })
        // The view model is scoped to the fragment, not its view, so it and the fields above
        // survive a view re-created from the back stack.
        mViewModel = ViewModelProvider(this)[MessageViewModel::class.java]
        // True only when this fragment already handled a result, i.e. its view is being
        // re-created. Then the first value LiveData redelivers may be one already appended.
        var redelivery = mHasResult
        mViewModel.mMessagePackages.observe(viewLifecycleOwner, Observer<SvrMessagePackages?> { result ->
            if (redelivery) {
                redelivery = false
                // Checked for the first delivery only. A result identical to the last one handled
                // is skipped so its packages are not appended twice; any other value is handled
                // normally.
                if (result === mLastResult) {
                    return@Observer
                }
            }
            mHasResult = true
            mLastResult = result
            mLoading = false
            // On a null or failed result the list stays as it is; the empty text shows only if
            // nothing has loaded yet.
            if (result == null || result.rescode != 0) {
                mEmptyTV.visibility = if (mPackages.isEmpty()) View.VISIBLE else View.GONE
                return@Observer
            }
            // A null package list appends nothing, yet the page number still advances.
            mPackages.addAll(result.packages ?: emptyList())
            mHasMore = result.more == 1
            mNextPage++
            mAdapter.notifyDataSetChanged()
            mEmptyTV.visibility = if (mPackages.isEmpty()) View.VISIBLE else View.GONE
        })
        load()
    }

    private fun load() {
        if (mLoading || !mHasMore) {
            return
        }
        mLoading = true
        mViewModel.loadMessagePackages(mType, mNextPage)
    }

    private inner class PackageAdapter : RecyclerView.Adapter<PackageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageViewHolder {
            return PackageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_package, parent, false))
        }

        override fun getItemCount(): Int = mPackages.size

        override fun onBindViewHolder(holder: PackageViewHolder, position: Int) {
            holder.setView(mPackages[position])
        }
    }

    private inner class PackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mAvatarIV: ImageView = itemView.findViewById(R.id.message_package_avatar_iv)
        private val mNickTV: TextView = itemView.findViewById(R.id.message_package_nick_tv)
        private val mContentTV: TextView = itemView.findViewById(R.id.message_package_content_tv)
        private val mTargetTV: TextView = itemView.findViewById(R.id.message_package_target_tv)
        private val mTimeTV: TextView = itemView.findViewById(R.id.message_package_time_tv)
        private val mUnreadView: View = itemView.findViewById(R.id.message_package_unread_v)

        fun setView(item: MessagePackage) {
            val last = item.lastMessage
            Glide.with(mAvatarIV.context)
                    .load(last?.fromAvatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV)
            val nick = last?.fromNick ?: ""
            // With more than one user, a format string combines the nick with the user count; with
            // one user it shows the nick alone.
            mNickTV.text = if (item.userCount > 1) getString(R.string.message_package_more_users, nick, item.userCount) else nick
            mContentTV.text = last?.content ?: ""
            mTargetTV.text = item.targetContent ?: ""
            mTimeTV.text = NumberFormatter.formatTime(item.time)
            mUnreadView.visibility = if (item.isUnread) View.VISIBLE else View.GONE
            itemView.setOnClickListener {
                // A package of at most one message opens no screen: type 1 opens the reply box,
                // and type 2 (likes) does nothing.
                if (item.count <= 1) {
                    if (mType == 1 && last != null) {
                        reply(this@MessageContentFragment, last, item.targetId, MessageReplyCallback())
                    }
                    return@setOnClickListener
                }
                // The fold detail screen is named by a string and resolved only when started; the
                // package id, server type, list type and count go along as extras.
                val intent = Intent().setClassName(it.context, FOLD_DETAIL_ACTIVITY)
                intent.putExtra("svr_message_type", item.msgType)
                intent.putExtra("message_type", mType)
                intent.putExtra("message_fold_count", item.count)
                intent.putExtra("message_package_id", item.packageId)
                it.context.startActivity(intent)
            }
        }
    }

    companion object {
        private const val KEY_TYPE = "message_type"
        private const val FOLD_DETAIL_ACTIVITY = "com.brirenix.hanju.ui.activity.MessageFoldDetailActivity"

        /**
         * Opens the reply box for a comment message (its post, on the topic tid when known), as a
         * post list does for a post; the callback hears the server's answer.
         */
        fun reply(fragment: Fragment, message: FoldMessage, tid: String?, callback: InputDialogCallback) {
            val args = Bundle()
            // A null or non-numeric tid becomes 0.
            args.putInt("input_facade_comment_extra_reply_tid", tid?.toIntOrNull() ?: 0)
            // The comment id is widened to a Long for the reply box's pid argument.
            args.putLong("input_facade_comment_extra_reply_pid", message.commentId.toLong())
            args.putString("input_facade_comment_extra_reply_usernick", message.fromNick)
            DialogFragmentCenter(fragment).showDialog(InputReplyCommentFragment::class.java, callback, args)
        }

        /**
         * The type defaults to 1 in onCreate when the fragment is made without this argument.
         */
        fun newInstance(type: Int): MessageContentFragment {
            val fragment = MessageContentFragment()
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
}
