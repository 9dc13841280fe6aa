/*
 * Fills one linear vlayout section of a DelegateAdapter with one row per SvrStarTask. setPostTasks
 * swaps in the list and redraws every row. onBindViewHolder passes the position to
 * TaskVH.setViews, which sets the texts, picks an icon and summary-tap route by task type, and
 * wires the button to the listener from setListener. The adapter's list and listener are read
 * directly by its inner view holders at bind and click time.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.model2.data.parse.SvrStarTask
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.common.ScreenUtils

/**
 * Creative post tasks adapter.
 */
class CreativeTaskAdapter : DelegateAdapter.Adapter<CreativeTaskAdapter.TaskVH>() {

    /**
     * Gets the tapped task's type rather than its position; while null, button taps do nothing.
     */
    private var mListener: ItemClickListener<Int>? = null

    private var mPostTasks: MutableList<SvrStarTask> = mutableListOf()

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun getItemCount() = mPostTasks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskVH {
        return TaskVH(LayoutInflater.from(parent.context).inflate(R.layout.creative_task_item, parent, false))
    }

    override fun onBindViewHolder(holder: TaskVH, position: Int) {
        holder.setViews(position)
    }

    fun setListener(listener: ItemClickListener<Int>?) {
        mListener = listener
    }

    /**
     * A null argument keeps the current list but still redraws. Otherwise the adapter holds the
     * caller's list object itself, so later changes to that list appear at the next bind.
     */
    fun setPostTasks(list: List<SvrStarTask>?) {
        list?.let {
            mPostTasks = it as MutableList<SvrStarTask>
        }
        notifyDataSetChanged()
    }

    /**
     * Inner so that binding and clicks can read the adapter's current mPostTasks and mListener.
     */
    inner class TaskVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTaskIV: ImageView = itemView.findViewById(R.id.task_iv)
        private val mTaskNameTV: TextView = itemView.findViewById(R.id.task_name_tv)
        private val mTaskSummaryTV: TextView = itemView.findViewById(R.id.task_summary_tv)
        private val mTaskBtnTV: TextView = itemView.findViewById(R.id.task_btn_tv)

        @SuppressLint("SetTextI18n")
        fun setViews(position: Int) {
            val task = mPostTasks[position]

            mTaskNameTV.text = task.title
            // The summary is the task rule followed by the suffix string resource.
            mTaskSummaryTV.text = task.rule + ResUtil.getString(R.string.task_summary_suffix)

            // Smaller screens get a different right margin on the summary text.
            val layoutWidth = ScreenUtils.getScreenWidth()
            val layoutHeight = ScreenUtils.getScreenHeight()
            // Both sizes must be under the limits: 480x800 gets the margin, while 720x1280 or
            // 480x1280 does not.
            if (layoutWidth < 720 && layoutHeight < 1280) {
                val leftArrowLP = mTaskSummaryTV.layoutParams as ViewGroup.MarginLayoutParams
                leftArrowLP.rightMargin = ResUtil.getDimension(R.dimen.comm_x5).toInt()
                mTaskSummaryTV.layoutParams = leftArrowLP
            }

            // Only types 24 and 25 set the icon, button text and summary tap route. Any other type
            // leaves those views unchanged by this bind.
            when (task.type) {
                24 -> {
                    mTaskIV.setImageResource(R.drawable.rejoin_task_icon)
                    mTaskBtnTV.text = ResUtil.getString(R.string.join_now_txt)
                    mTaskSummaryTV.setOnClickListener {
                        ActionRouter.Companion.getInstance().execute(mTaskSummaryTV.context, ActionRouter.Companion.rejoinTaskTarget())
                    }
                }
                25 -> {
                    mTaskIV.setImageResource(R.drawable.invite_task_icon)
                    mTaskBtnTV.text = ResUtil.getString(R.string.invite_now_txt)
                    mTaskSummaryTV.setOnClickListener {
                        ActionRouter.Companion.getInstance().execute(mTaskSummaryTV.context, ActionRouter.Companion.inviteTaskTarget())
                    }
                }
            }

            // The task is captured when the row is bound, so a tap reports the type of the task
            // shown at that time.
            mTaskBtnTV.setOnClickListener {
                mListener?.onItemClicked(task.type)
            }
        }
    }
}
