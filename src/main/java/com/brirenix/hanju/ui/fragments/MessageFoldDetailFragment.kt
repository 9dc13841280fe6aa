/*
 * Shows a paged list of the messages in one folded package and lets the user answer a comment from
 * it. onViewCreated wires a RecyclerView whose scroll listener calls load(), which asks
 * MessageViewModel for page mNextPage of mPackageId. The mFoldMessages observer appends each new
 * successful result to mMessages, advances the page and redraws the adapter. mLoading and mHasMore
 * are shared by load() and the observer: they keep one request at a time in flight and stop
 * requests once the server reports no more pages. mPackageId has to be set before the view is
 * created, since the first load() runs there.
 */
package com.brirenix.hanju.ui.fragments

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
import com.brirenix.hanju.model2.data.parse.SvrFoldMessages
import com.brirenix.hanju.model2.lifecycle.MessageViewModel
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.ui.adapters.MessageFoldReplyCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * The messages folded into one package (mPackageId, set before the fragment is added): who sent
 * each, what it says and when, newest first; pages load from 1 as the list reaches its end.
 * mMessageType is the kind shown (1 comments, 2 likes); the server's kind comes as the argument.
 * A tap on a comment answers it in the reply box.
 */
class MessageFoldDetailFragment : Fragment() {

    /**
     * Only the value 1 lets a tap on a row open the reply box; it is checked in setView's click
     * listener.
     */
    var mMessageType = 1
    var mPackageId: String? = null

    /**
     * The page the next load() asks for. It starts at 1 and grows by one only after a successful
     * result, so a failed or null result makes the next scroll ask for the same page again.
     */
    private var mNextPage = 1
    private var mHasMore = true
    /**
     * Set by load() and cleared only when the observer takes a new result, so scroll events during
     * a request send no second one.
     */
    private var mLoading = false
    private val mMessages = ArrayList<FoldMessage>()
    /**
     * The last result the observer handled, kept to tell a fresh answer from the same object
     * delivered again.
     */
    private var mLastResult: SvrFoldMessages? = null
    private lateinit var mViewModel: MessageViewModel
    private lateinit var mAdapter: FoldAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val emptyTV = view.findViewById<TextView>(R.id.message_content_empty_tv)
        val list = view.findViewById<RecyclerView>(R.id.message_content_rv)
        val layoutManager = LinearLayoutManager(context)
        list.layoutManager = layoutManager
        mAdapter = FoldAdapter()
        list.adapter = mAdapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads once the user scrolls down with the last row visible; the dy > 0 test
                // keeps layout passes and upward scrolls from starting a request.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= mAdapter.itemCount - 1) {
                    load()
                }
            }
        })
        mViewModel = ViewModelProvider(this)[MessageViewModel::class.java]
        // LiveData hands its latest value to a new observer. When the view is rebuilt while this
        // fragment and its ViewModel live on, the old result comes back, and the identity check
        // only refreshes the empty text instead of appending the same messages twice.
        mViewModel.mFoldMessages.observe(viewLifecycleOwner, Observer<SvrFoldMessages?> { result ->
            if (result != null && result === mLastResult) {
                emptyTV.visibility = if (mMessages.isEmpty()) View.VISIBLE else View.GONE
                return@Observer
            }
            mLastResult = result
            mLoading = false
            // A null result or a non-zero rescode clears mLoading but keeps the page and the list,
            // so scrolling retries. Example: page 1 with 20 messages and more = 1 leaves mNextPage
            // at 2 with mHasMore true; more = 0 stops any further load.
            if (result != null && result.rescode == 0) {
                mMessages.addAll(result.messages ?: emptyList())
                mHasMore = result.more == 1
                mNextPage++
                mAdapter.notifyDataSetChanged()
            }
            emptyTV.visibility = if (mMessages.isEmpty()) View.VISIBLE else View.GONE
        })
        // Asks for page 1 on a new fragment, or for the following page when the fragment's state
        // outlived its view.
        load()
    }

    private fun load() {
        if (mLoading || !mHasMore) {
            return
        }
        mLoading = true
        mViewModel.loadFoldMessages(mPackageId, mNextPage)
    }

    private inner class FoldAdapter : RecyclerView.Adapter<FoldViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoldViewHolder {
            return FoldViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_package, parent, false))
        }

        override fun getItemCount(): Int = mMessages.size

        override fun onBindViewHolder(holder: FoldViewHolder, position: Int) {
            holder.setView(mMessages[position])
        }
    }

    private inner class FoldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mAvatarIV: ImageView = itemView.findViewById(R.id.message_package_avatar_iv)
        private val mNickTV: TextView = itemView.findViewById(R.id.message_package_nick_tv)
        private val mContentTV: TextView = itemView.findViewById(R.id.message_package_content_tv)
        private val mTargetTV: TextView = itemView.findViewById(R.id.message_package_target_tv)
        private val mTimeTV: TextView = itemView.findViewById(R.id.message_package_time_tv)

        fun setView(item: FoldMessage) {
            Glide.with(mAvatarIV.context)
                    .load(item.fromAvatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarIV)
            mNickTV.text = item.fromNick ?: ""
            mContentTV.text = item.content ?: ""
            mTargetTV.text = item.targetContent ?: ""
            mTimeTV.text = NumberFormatter.formatTime(item.time)
            // The listener is set again on every bind because holders are reused for other rows,
            // and it must act on the item bound now.
            itemView.setOnClickListener {
                if (mMessageType == 1) {
                    MessageContentFragment.reply(this@MessageFoldDetailFragment, item, null, MessageFoldReplyCallback())
                }
            }
        }
    }

    companion object {
        private const val KEY_SVR_TYPE = "svr_message_type"

        fun newInstance(msgType: Int): MessageFoldDetailFragment {
            val fragment = MessageFoldDetailFragment()
            val args = Bundle()
            args.putInt(KEY_SVR_TYPE, msgType)
            fragment.arguments = args
            return fragment
        }
    }
}
