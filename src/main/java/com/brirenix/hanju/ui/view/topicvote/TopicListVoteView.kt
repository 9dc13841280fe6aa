package com.brirenix.hanju.ui.view.topicvote

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.brirenix.hanju.R
import com.brirenix.hanju.model2.data.parse.SvrTopicVote

/**
 * The vote of a topic as a feed row shows it: title, single or multiple choice, the options (to
 * pick, or with their results once the user voted or the vote ended), how many took part and the
 * time left, and the vote button.
 */
class TopicListVoteView : BaseTopicVoteView {

    private lateinit var mTitleTV: TextView
    private lateinit var mTypeTV: TextView
    private lateinit var mInfoTV: TextView
    private lateinit var mVoteBtn: TextView

    /** Told each vote the view shows, e.g. the answer to the user's vote. */
    var mVoteDataListener: ((SvrTopicVote?) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hj_view_topic_detail_vote, this)
        mInDayMode = true
        mTitleTV = findViewById(R.id.topic_vote_title_tv)
        mTypeTV = findViewById(R.id.topic_vote_type_tv)
        mInfoTV = findViewById(R.id.topic_vote_info_tv)
        mVoteBtn = findViewById(R.id.topic_vote_btn)
        mVoteOptionLL = findViewById(R.id.topic_vote_option_ll)
        mVoteBtn.setOnClickListener {
            startVote(mTopicVote?.vid)
        }
    }

    override fun setVoteData(vote: SvrTopicVote?) {
        super.setVoteData(vote)
        if (vote == null) {
            return
        }
        mTitleTV.text = vote.title ?: ""
        mTypeTV.text = if (mMaxVotes > 1) String.format(context.getString(R.string.max_votes), mMaxVotes)
                       else context.getString(R.string.single_vote)
        mInfoTV.text = context.getString(R.string.vote_participants, mTotalVotePeople) + " · " + getRemainingTime(vote.expireTime)
        addVoteOptions()
        mVoteBtn.visibility = if (mShowVoteResult) View.GONE else View.VISIBLE
        updateVoteBtnState()
        mVoteDataListener?.invoke(vote)
    }

    override fun updateVoteBtnState() {
        mVoteBtn.isEnabled = mVoteOptions.any { it.isSelected }
    }
}
