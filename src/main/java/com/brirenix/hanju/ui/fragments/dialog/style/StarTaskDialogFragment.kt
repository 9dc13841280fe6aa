/*
 * Shows a full-screen dialog that hosts a StarTaskFragment for the star passed in the arguments,
 * plus an optional fans-contribution entry. onCreateView inflates the layout and binds the views.
 * onActivityCreated then reads the "dialog_type" and "star_detail" arguments, sets the header,
 * attaches the child fragment, configures the entry and finally wires the listeners. initListener
 * must run after mTaskFragment is created because it registers a callback on it. The background
 * tap, the close button, the slide gesture and the child's onDismiss callback all close the dialog
 * through safeDismiss.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirenix.hanju.R
import com.brirenix.hanju.model2.data.parse.SvrStarDetail
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.activity.FansContributionActivity
import com.brirenix.hanju.ui.fragments.StarTaskFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner
import com.brirenix.hanju.ui.view.SlidingGestureMoveView
import com.brirenix.hanju.ui.view.TopThreeFansRightToLeftView
import com.ralmeza.common.base.analytics.EventTracker
import com.bumptech.glide.Glide

/**
 * 打榜弹窗
 */
class StarTaskDialogFragment : BaseDialogFragment() {

    private lateinit var mGestureView: SlidingGestureMoveView
    private lateinit var mTaskFragment: StarTaskFragment
    private lateinit var mHeadNameTV: TextView
    private lateinit var mCloseRL: RelativeLayout
    private lateinit var mTopFansView: TopThreeFansRightToLeftView
    private lateinit var mFansContributionEntryLL: LinearLayout
    private lateinit var mFansContributionEntryIV: ImageView

    /**
     * These keep -1 and "" when the star detail has no star. Either way, they are what gets
     * forwarded to FansContributionActivity.
     */
    private var mStarId = -1
    private var mStarName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CommonCenterDialogStyle)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        DialogWindowHelper.applyTheme(this, R.color.dialog_shade_color)
        DialogFragmentAligner.alignFullScreen(this)

        // With no arguments the type falls back to 2. Type 2 shows the fixed my-task title, and
        // any other value shows the star_hit_name string formatted with the star's name.
        val dialogType = arguments?.getInt("dialog_type") ?: 2
        val svrStarDetail = arguments?.getSerializable("star_detail") as SvrStarDetail
        // The id and name are copied into fields so the entry click listener can use them later
        // without keeping the whole detail object.
        svrStarDetail.star?.let { mStarId = it.sid }
        svrStarDetail.star?.name?.let { mStarName = it }
        val headName = if (dialogType == 2) {
            ResUtil.getStringValue(R.string.star_my_task_title)
        } else {
            String.format(ResUtil.getStringValue(R.string.star_hit_name), svrStarDetail.star?.name)
        }
        mHeadNameTV.text = headName
        mTaskFragment = StarTaskFragment.newInstance(dialogType, svrStarDetail)
        // commitAllowingStateLoss lets the replace run even if the host has already saved its
        // state, at the cost of the transaction not being kept on restore.
        childFragmentManager.beginTransaction().replace(R.id.task_fragment_container, mTaskFragment).commitAllowingStateLoss()

        //粉丝贡献榜
        val fanRankInfo = svrStarDetail.fanRankInfo
        // The entry is shown only when fanRankInfo exists and open equals 1. For example, open 0
        // or a missing fanRankInfo sets the entry to GONE, so it takes no layout space.
        if (fanRankInfo != null && fanRankInfo.open == 1) {
            mFansContributionEntryLL.visibility = View.VISIBLE
            // The static background stays behind the animated GIF, which Glide loads into the same
            // ImageView as its image.
            mFansContributionEntryIV.setBackgroundResource(R.mipmap.bg_fans_contribution_entry)
            // The GIF load is skipped when the fragment has no context. The rest of the entry
            // setup still runs.
            context?.let {
                Glide.with(it).
                    asGif().
                    load(R.mipmap.ic_fans_contribution_entry_anim).
                    into(mFansContributionEntryIV)
            }
            mTopFansView.setTopThreeFans(fanRankInfo.topFanInfos)
        } else {
            mFansContributionEntryLL.visibility = View.GONE
        }

        initListener()
    }

    private fun initListener() {
        // A tap on the root view, which covers the whole shaded area, also closes the dialog.
        view?.setOnClickListener { safeDismiss() }
        mCloseRL.setOnClickListener { safeDismiss() }
        mGestureView.setSlideListener(object : SlidingGestureMoveView.SlideListener {
            override fun onSlideClosed() {
                safeDismiss()
            }
        })
        // onDismiss ignores cancelAll and always closes the dialog. onCanDragDownChanged passes
        // the child's state to the gesture view, so slide-to-close only works while the child
        // allows dragging down.
        mTaskFragment.setDialogCallBack(object : StarTaskFragment.DialogCallBack {
            override fun onDismiss(cancelAll: Int) {
                safeDismiss()
            }

            override fun onCanDragDownChanged(canDragDown: Boolean) {
                mGestureView.setCanDragDown(canDragDown)
            }

        })
        // Opens the contribution ranking for this star with the stored id and name, then logs an
        // analytics event.
        mFansContributionEntryLL.setOnClickListener {
            val intent = Intent(activity, FansContributionActivity::class.java)
            intent.putExtra("star_id", mStarId)
            intent.putExtra("star_name", mStarName)
            activity?.startActivity(intent)
            EventTracker.onEvent(activity, "star_fans_rank_show", "打榜任务列表")
        }
    }

    /**
     * This runs before onActivityCreated, so every lateinit view is assigned before it is used
     * there.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_star_task, container, false)

        mGestureView = view.findViewById(R.id.task_gesture_view)
        mHeadNameTV = view.findViewById(R.id.task_head_tv)
        mCloseRL = view.findViewById(R.id.close_rl)
        mFansContributionEntryLL = view.findViewById(R.id.fans_contribution_entry_ll)
        mFansContributionEntryIV = view.findViewById(R.id.fans_contribution_entry_iv)
        mTopFansView = view.findViewById(R.id.top_three_fans)

        return view
    }

}
