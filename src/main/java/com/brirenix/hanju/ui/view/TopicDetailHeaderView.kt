package com.brirenix.hanju.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.R
import com.brirenix.hanju.model.net.bean.TopicInfoResult

/**
 * The bar over a topic's detail: back, the title (the board's name once the topic is loaded),
 * the "more" button for the topic's menu, and, for topics opened outside their board, the board
 * the topic belongs to. Embedded in another page (the series dialog) it shows a close button
 * instead of back.
 */
class TopicDetailHeaderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    interface HeaderCallback {
        fun onCloseClick()
        fun onBackClick()
        fun onInformClick()
    }

    private var mCallback: HeaderCallback? = null
    private var mSrc: String? = null

    private val mBackView: View
    private val mCloseView: View
    private val mTitleTV: TextView
    private val mInformView: View
    private val mForumTV: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_topic_detail_header, this, true)
        mBackView = findViewById(R.id.topic_header_back_iv)
        mCloseView = findViewById(R.id.topic_header_close_iv)
        mTitleTV = findViewById(R.id.topic_header_title_tv)
        mInformView = findViewById(R.id.topic_header_more_iv)
        mForumTV = findViewById(R.id.topic_header_forum_tv)
        mBackView.setOnClickListener { mCallback?.onBackClick() }
        mCloseView.setOnClickListener { mCallback?.onCloseClick() }
        mInformView.setOnClickListener { mCallback?.onInformClick() }
    }

    fun setMCallback(callback: HeaderCallback?) {
        mCallback = callback
    }

    /** Where the detail was opened from; "hanju_new_series" shows close instead of back. */
    fun setMSrc(src: String?) {
        mSrc = src
        val embedded = src == "hanju_new_series"
        mBackView.visibility = if (embedded) View.GONE else View.VISIBLE
        mCloseView.visibility = if (embedded) View.VISIBLE else View.GONE
    }

    fun setTitle(title: String?) {
        mTitleTV.text = title ?: ""
    }

    /** Whether the topic's own buttons (the menu) show; a deleted topic has none. */
    fun setInfoVisible(visible: Boolean) {
        mInformView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the board the topic belongs to ("来自 <board>") when the answer names one; null hides
     * it.
     */
    fun handleView(result: TopicInfoResult?) {
        val boardTitle = result?.board?.title ?: result?.topic?.board
        if (boardTitle.isNullOrEmpty()) {
            mForumTV.visibility = View.GONE
        } else {
            mForumTV.text = context.getString(R.string.topic_header_from_board, boardTitle)
            mForumTV.visibility = View.VISIBLE
        }
    }
}
