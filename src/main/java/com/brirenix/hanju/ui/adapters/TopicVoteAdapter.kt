package com.brirenix.hanju.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.brirenix.hanju.model.net.bean.TopicInfo
import com.brirenix.hanju.ui.view.topicvote.TopicDetailVoteView

/**
 * The vote of a topic in its detail (one row while the topic has a vote).
 */
class TopicVoteAdapter : DelegateAdapter.Adapter<TopicVoteAdapter.VoteViewHolder>() {

    private var mTopicInfo: TopicInfo? = null

    fun setMTopicInfo(info: TopicInfo?) {
        mTopicInfo = info
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (mTopicInfo?.vote == null) 0 else 1

    override fun onCreateLayoutHelper(): LayoutHelper = SingleLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoteViewHolder {
        val view = TopicDetailVoteView(parent.context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // the answer to the user's vote stays with the topic, so later binds draw it
        view.mVoteDataListener = { mTopicInfo?.vote = it }
        return VoteViewHolder(view)
    }

    override fun onBindViewHolder(holder: VoteViewHolder, position: Int) {
        holder.voteView.setVoteData(mTopicInfo?.vote)
    }

    class VoteViewHolder(val voteView: TopicDetailVoteView) : RecyclerView.ViewHolder(voteView)
}
