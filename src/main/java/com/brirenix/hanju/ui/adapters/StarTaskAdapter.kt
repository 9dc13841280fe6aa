/*
 * Fills a vlayout linear section with one row per star task, showing its title, reward, completed
 * count, progress bar and an action button. The host supplies rows with setData, the star id with
 * bindStarId and a click callback with setListener. Each bind reads these fields, so the star id
 * must be set before rows are drawn for the button state to use it. Clicking a button reports the
 * row's task type, not its position.
 */
package com.brirenix.hanju.ui.adapters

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
import com.brirenix.hanju.common.MeasureUtil
import com.brirenix.hanju.model2.data.entity.a.FollowStore
import com.brirenix.hanju.model2.data.parse.SvrStarTask
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.ui.widgets.StarTaskProgressView

/**
 * StarPage - Task Adapter
 */
class StarTaskAdapter : DelegateAdapter.Adapter<StarTaskAdapter.TaskViewHolder>() {

    /**
     * Task rows in display order; setData swaps the reference, and each bind indexes into it by
     * adapter position.
     */
    private var mDailyTasks: MutableList<SvrStarTask> = mutableListOf()
    private var mListener: ItemClickListener<Int>? = null
    /**
     * Star id used for the follow check in setBtnEnabled; stays -1 until bindStarId is called.
     */
    private var mStarId: Int = -1

    /**
     * Returns this so it can be chained after construction.
     */
    fun bindStarId(starId: Int): StarTaskAdapter {
        mStarId = starId
        return this
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
    }

    override fun getItemCount(): Int {
        return mDailyTasks.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        return TaskViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_star_task, parent, false))
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        holder.setViews(position)
    }


    /**
     * A null list keeps the current rows but still triggers a full rebind, which reruns the follow
     * check on every row.
     */
    fun setData(dailyTasks: List<SvrStarTask>?) {
        if (dailyTasks != null) {
            // The list is cast, not copied, so the adapter holds the caller's own list.
            mDailyTasks = dailyTasks as ArrayList<SvrStarTask>
        }
        notifyDataSetChanged()
    }


    fun setListener(listener: ItemClickListener<Int>) {
        mListener = listener
    }

    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mTaskIV: ImageView
        private val mTaskNameTV: TextView
        private val mTaskValueTV: TextView
        private val mTaskCompleteTV: TextView
        private val mTaskProgress: StarTaskProgressView
        private val mTaskBtnTV: TextView


        init {
            mTaskIV = itemView.findViewById(R.id.task_iv)
            mTaskNameTV = itemView.findViewById(R.id.task_name_tv)
            mTaskValueTV = itemView.findViewById(R.id.task_value_tv)
            mTaskCompleteTV = itemView.findViewById(R.id.task_complete_tv)
            mTaskProgress = itemView.findViewById(R.id.task_progress)
            mTaskBtnTV = itemView.findViewById(R.id.task_btn_tv)
        }

        fun setViews(pos: Int) {
            val dailyTask = mDailyTasks[pos]
            mTaskNameTV.text = dailyTask.title
            mTaskValueTV.text = String.format(ResUtil.getStringValue(R.string.task_complete_get_gift), dailyTask.cpExp)
            val cpCount = dailyTask.cpCount
            val cpLimit = dailyTask.cpLimit
            mTaskCompleteTV.text = String.format(ResUtil.getStringValue(R.string.task_complete), cpCount, cpLimit)
            val taskType = dailyTask.type
            // Order matters: this sets the type's button label first so the completed label below
            // can overwrite it; e.g. 3 of 3 shows the completed text, while 1 of 3 keeps the type
            // label.
            setIconAndBtnName(taskType)
            setBtnEnabled(cpCount, cpLimit)
            if (cpCount == cpLimit) {
                mTaskBtnTV.text = ResUtil.getStringValue(R.string.star_task_completed)
            }
            // Only low-resolution screens get the wider right margin; elsewhere the margin from
            // the layout is left as is.
            if (MeasureUtil.isLowResolution()) {
                val layoutParams = mTaskProgress.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.rightMargin = ResUtil.getDimensionValue(R.dimen._129px).toInt()
                mTaskProgress.layoutParams = layoutParams
            }
            mTaskProgress.setProgress(cpCount, cpLimit)
            // A new listener is set on each bind so a reused holder reports the task type of the
            // row it now shows; mListener is read at click time, so a listener set later still
            // applies.
            mTaskBtnTV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mListener?.onItemClicked(taskType)

                }

            })
        }

        /**
         * Enabled at full opacity only when the task is unfinished and the star with mStarId is
         * followed; otherwise disabled and dimmed to 0.6, e.g. 2 of 2 done, or not following.
         */
        private fun setBtnEnabled(cpCount: Int, cpLimit: Int) {
            if (cpCount != cpLimit && FollowStore.StarFollowState.isFollowing(mStarId)) {
                mTaskBtnTV.isEnabled = true
                mTaskBtnTV.alpha = 1.0f
            } else {
                mTaskBtnTV.isEnabled = false
                mTaskBtnTV.alpha = 0.6f
            }
        }

        /**
         * This maps each task type code to its icon and button label. Any other code clears both.
         */
        private fun setIconAndBtnName(taskType: Int) {
            when (taskType) {
                5 -> {
                    mTaskIV.setImageResource(R.mipmap.ic_download)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.star_task_download_btn)
                }
                2 -> {
                    mTaskIV.setImageResource(R.mipmap.ic_share)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.star_task_share_btn)
                }
                3 -> {
                    mTaskIV.setImageResource(R.mipmap.ic_small_coupon)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.star_task_exchange_btn)
                }
                1 -> {
                    mTaskIV.setImageResource(R.mipmap.ic_comment)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.star_task_comment_btn)
                }
                7 -> {
                    mTaskIV.setImageResource(R.mipmap.ic_task_invite)
                    mTaskBtnTV.text = ResUtil.getStringValue(R.string.star_task_invite_btn)
                }
                else -> {
                    // Holders are reused, so without this a row with an unknown type would keep
                    // the previous row's icon and label.
                    mTaskIV.setImageDrawable(null)
                    mTaskBtnTV.text = ""
                }
            }
        }

    }
}
