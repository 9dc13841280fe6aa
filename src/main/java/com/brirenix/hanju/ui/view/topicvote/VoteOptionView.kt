package com.brirenix.hanju.ui.view.topicvote

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.model2.data.parse.SvrTopicVoteOption

/**
 * One option row of a topic vote. Before the user has voted (and while the vote runs) it is a
 * choice that can be ticked; once results are shown it shows the option's votes and its share of
 * all votes as a bar, and marks the options the user picked.
 */
class VoteOptionView(context: Context, private val mInDayMode: Boolean) : ConstraintLayout(context) {

    interface OptionClickListener {
        fun onClick()
    }

    private var mOptionClickListener: OptionClickListener? = null

    private val mContentTV: TextView
    private val mResultTV: TextView
    private val mSelectIV: ImageView
    private val mResultPB: ProgressBar

    private var mShowResult = false

    init {
        LayoutInflater.from(context).inflate(R.layout.hj_view_vote_option, this)
        mContentTV = findViewById(R.id.vote_option_content_tv)
        mResultTV = findViewById(R.id.vote_option_result_tv)
        mSelectIV = findViewById(R.id.vote_option_select_iv)
        mResultPB = findViewById(R.id.vote_option_result_pb)
        setOnClickListener {
            // Once the results are shown the vote can no longer be changed.
            if (!mShowResult) {
                mOptionClickListener?.onClick()
            }
        }
    }

    fun setMOptionClickListener(listener: OptionClickListener?) {
        mOptionClickListener = listener
    }

    @SuppressLint("SetTextI18n")
    fun setData(option: SvrTopicVoteOption, showResult: Boolean, totalVoteCount: Int, isSelfVoted: Boolean) {
        mShowResult = showResult
        mContentTV.text = option.content ?: ""
        mContentTV.setTextColor(ColorUtils.getColor(if (mInDayMode) R.color.vote_option_text_day else R.color.vote_option_text_night))
        if (showResult) {
            val count = option.voteCount ?: 0
            // Shares are whole percents of all votes; with no votes at all every share is 0.
            val percent = if (totalVoteCount > 0) count * 100 / totalVoteCount else 0
            mResultTV.visibility = View.VISIBLE
            mResultTV.text = "${count}票 ${percent}%"
            mResultPB.visibility = View.VISIBLE
            mResultPB.max = 100
            mResultPB.progress = percent
            mSelectIV.visibility = if (isSelfVoted) View.VISIBLE else View.GONE
            mSelectIV.setImageResource(R.drawable.ic_vote_option_selected)
        } else {
            mResultTV.visibility = View.GONE
            mResultPB.visibility = View.GONE
            mSelectIV.visibility = View.VISIBLE
            updateOptionSelected(option.isSelected)
        }
    }

    fun updateOptionSelected(selected: Boolean) {
        mSelectIV.setImageResource(if (selected) R.drawable.ic_vote_option_selected else R.drawable.ic_vote_option_unselected)
        isSelected = selected
    }
}
