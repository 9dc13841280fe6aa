/*
 * Shows a full-screen action sheet for a star with three rows: star info, leave, and rules, plus a
 * cancel option. Every action ends by dismissing the sheet. The star comes from the "star"
 * argument in onCreate. Follow changes go through a StarFollowViewModel shared at activity scope,
 * and the leave row appears only when FollowStore reports the star as followed.
 */
package com.brirenix.hanju.ui.fragments.dialog.style

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.brirenix.hanju.R
import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.model2.data.entity.a.FollowStore
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel
import com.brirenix.hanju.ui.activity.browser.BrowserActivity
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner

class StarMoreDialogFragment : BaseDialogFragment() {
    private lateinit var mSvrStar: SvrStar
    private var mStarId = -1
    private lateinit var mCancelTV: TextView
    private lateinit var mStarInfoLL: LinearLayout
    private lateinit var mExitJoinLL: LinearLayout
    private lateinit var mRuleLL: LinearLayout
    private lateinit var mFollowViewModel: StarFollowViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.dialog_fullscreen)
        // The view model is scoped to the host activity, so other fragments of that activity get
        // the same instance. The cast assumes the host is a FragmentActivity.
        mFollowViewModel = ViewModelProviders.of(activity as FragmentActivity).get(StarFollowViewModel::class.java)
        // "star" must be a serialized SvrStar. A missing argument makes the non-null cast throw.
        mSvrStar = arguments?.getSerializable("star") as SvrStar
        mStarId = mSvrStar.sid
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_fragment_star_more_layout, container, false)
        mCancelTV = root.findViewById(R.id.cancel_tv)
        mStarInfoLL = root.findViewById(R.id.star_info_ll)
        mExitJoinLL = root.findViewById(R.id.exit_join_ll)
        mRuleLL = root.findViewById(R.id.rule_ll)
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val themeResId = R.color.transparent
        DialogWindowHelper.DialogThemeHelper.applyTheme(this, themeResId)
        // The root is aligned to fill the screen, and its click listener below dismisses the
        // sheet.
        DialogFragmentAligner.alignFullScreen(this)
        // The follow state is read once here and captured by the leave listener, so later changes
        // are not seen while the sheet is open.
        val followed = FollowStore.StarFollowState.isFollowed(mStarId)
        mExitJoinLL.visibility = if (followed) View.VISIBLE else View.GONE
        view?.setOnClickListener {
            safeDismiss()
        }
        mCancelTV.setOnClickListener {
            safeDismiss()
        }
        mStarInfoLL.setOnClickListener {
            val intent = Intent(activity, BrowserActivity::class.java)
            val bundle = Bundle()
            // BrowserActivity receives the star's baikeUrl and name, and "need_show_goto" is set
            // to false.
            bundle.putString("url", mSvrStar.baikeUrl)
            bundle.putString("title", mSvrStar.name)
            bundle.putBoolean("need_show_goto", false)
            intent.putExtras(bundle)
            startActivity(intent)
            safeDismiss()
        }
        mExitJoinLL.setOnClickListener {
            // The row is visible only when followed is true, so this normally sends isFollow =
            // false, which means unfollow.
            mFollowViewModel.follow(srcStarId = mStarId, isFollow = !followed)
            safeDismiss()
        }
        mRuleLL.setOnClickListener {
            // The row's own context is used to route the "star_detail_more" action.
            ActionRouter.getInstance().route(mRuleLL.context, "star_detail_more")
            safeDismiss()
        }
    }
}
