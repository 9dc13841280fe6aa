/*
 * Shows one star's fan contribution ranking and the current user's place in it. The star id and
 * name come from the launching intent. onCreate binds the views, attaches an observer to the view
 * model's contribution data, sets up listeners and then requests the first load. Every load sends
 * mSid, mType and mPhase. Pull-to-refresh reloads with the current values, while the date dialog
 * first replaces phase and type. One observer fills the list, the period title, the update time
 * and the "my rank" card from each response.
 */
package com.brirenix.hanju.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJFragmentActivity
import com.brirenix.hanju.common.StatusBarUtils
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.session.AppSessionInfo
import com.brirenix.hanju.homepage.PersonalHomePageActivity
import com.brirenix.hanju.logic.date.DateFormatUtil
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model2.data.entity.a.FollowStore
import com.brirenix.hanju.model2.data.parse.SvrFansContributionBean
import com.brirenix.hanju.model2.data.parse.SvrFansRank
import com.brirenix.hanju.model2.data.parse.SvrStarFans
import com.brirenix.hanju.model2.lifecycle.FansContributionViewModel
import com.brirenix.hanju.refresh.HJRefreshLayout
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.adapters.FansContributionAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment
import com.brirenix.hanju.ui.fragments.dialog.style.FansContributionDateSelectDialogFragment
import com.brirenix.hanju.common.ScreenUtils
import com.ralmeza.common.base.ui.view.PosWatcherRecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import java.util.ArrayList

class FansContributionActivity : BaseHJFragmentActivity() {
    private lateinit var mViewModel: FansContributionViewModel
    /**
     * Stays -1 when the intent has no "star_id". It is passed unchanged to the view model, the
     * date dialog and FollowStore.
     */
    private var mSid: Int = -1        // 明星 sid
    /**
     * Starts from the session default. Only a pick in the date dialog replaces it.
     */
    private var mType: Int = AppSessionInfo.getDefaultRankType()
    private lateinit var mStarName: String
    /**
     * Null until the user picks a period, so the first load and any refresh before a pick send a
     * null phase.
     */
    private var mPhase: Int ?= null   // 分期

    private lateinit var mBackIV: ImageView
    private lateinit var mTitleTV: TextView
    private lateinit var mRuleTV: TextView
    private lateinit var mTimeLL: LinearLayout
    private lateinit var mTimeTitleTV: TextView
    private lateinit var mUpdateTimeTV: TextView
    private lateinit var mRefreshLayout: HJRefreshLayout
    private lateinit var mMyRankInfoRL: RelativeLayout
    private lateinit var mMyRankTV: TextView
    private lateinit var mMyRankIV: ImageView
    private lateinit var mMyRankAvatarIV: ImageView
    private lateinit var mMyRankNickNameTV: TextView
    private lateinit var mMyRankLevelIV: ImageView
    private lateinit var mMyRankGapTV: TextView
    private lateinit var mMyRankHintTV: TextView
    private lateinit var mRV: PosWatcherRecyclerView
    private lateinit var mAdapter: FansContributionAdapter

    /**
     * Replaced only when a response carries a period list, so a response without one keeps the
     * previous list.
     */
    private var mRankList: List<SvrFansRank> = mutableListOf()
    private lateinit var mDialogCenter: DialogFragmentCenter

    /**
     * Set from each response's title and sent to the date dialog as "selectedTitle", so the dialog
     * knows which period is shown.
     */
    private var mSelectedDateTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(window)
        setContentView(R.layout.activity_fans_contribution)
        // The steps run in order. initView must assign the lateinit views before the observer and
        // listeners touch them, and the view model must exist before loadData calls it.
        initParams()
        initView()
        initViewModel()
        initListener()
        loadData()
    }

    private fun initListener() {
        // A pull reloads with the current sid, type and phase. The spinner stops only when the
        // observer calls completeRefresh.
        mRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadData()
            }
        })
        mTimeLL.setOnClickListener {
            val args = Bundle().apply {
                putInt("sid", mSid)
                putString("selectedTitle", mSelectedDateTitle)
            }
            // The dialog hands back its choice through resultFromFrag. A non-null SvrFansRank
            // means a period was picked. Its title is shown at once, before the reload answers.
            mDialogCenter.showDialog(FansContributionDateSelectDialogFragment::class.java, object : BaseDialogFragment.DialogCallback {
                override fun onShown(fragment: BaseDialogFragment?) {}
                override fun onDismissed(fragment: BaseDialogFragment?) {
                    val rank = fragment?.resultFromFrag as SvrFansRank?
                    if (rank != null) {
                        mTimeTitleTV.text = rank.title
                        mPhase = rank.phase
                        mType = rank.type
                        loadData()
                    }
                    // Runs whether or not a period was picked, so a stored result is cleared after
                    // every dismissal.
                    fragment?.clearResult()
                }
            }, args)
        }
        // Tapping the hint closes the screen, the same as the back icon.
        mMyRankHintTV.setOnClickListener { finish() }
        mBackIV.setOnClickListener { finish() }
        mRuleTV.setOnClickListener { ActionRouter.Companion.getInstance().openRulePage(this) }
    }

    private fun initParams() {
        mSid = intent.getIntExtra("star_id", -1)
        // Falls back to an empty string, which leaves the lateinit set before initView formats the
        // title with it.
        mStarName = intent.getStringExtra("star_name") ?: ""
    }

    private fun initView() {
        val topLayout = findViewById<FrameLayout>(R.id.fans_contribution_top_layout)
        // From KitKat on, the status bar is transparent, so the top bar gets padding equal to its
        // height. Older versions get a solid red background instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        } else {
            topLayout.setBackgroundColor(ColorUtils.getColor(R.color.hj_bg_red))
        }

        mBackIV = findViewById(R.id.back_iv)
        mTitleTV = findViewById(R.id.title_tv)
        val title = String.format(ResUtil.getStringValue(R.string.fans_contribution_title), mStarName)
        mTitleTV.text = title

        mRuleTV = findViewById(R.id.rule_tv)
        mTimeLL = findViewById(R.id.time_select_ll)
        mTimeTitleTV = findViewById(R.id.time_tv)
        mUpdateTimeTV = findViewById(R.id.update_time_tv)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mMyRankInfoRL = findViewById(R.id.my_rank_detail)
        mMyRankTV = findViewById(R.id.my_rank_tv)
        mMyRankIV = findViewById(R.id.my_rank_up_or_down_iv)
        mMyRankAvatarIV = findViewById(R.id.my_avatar_iv)
        mMyRankNickNameTV = findViewById(R.id.my_nick_name_tv)
        mMyRankLevelIV = findViewById(R.id.my_level_icon)
        mMyRankGapTV = findViewById(R.id.my_gap)
        mMyRankHintTV = findViewById(R.id.hint_tv)
        mRV = findViewById(R.id.fans_contribution_rv)
        mAdapter = FansContributionAdapter()
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRV.layoutManager = layoutManager
        mRV.adapter = mAdapter
        mDialogCenter = DialogFragmentCenter(this)
    }

    private fun initViewModel() {
        mViewModel = ViewModelProvider(this).get(FansContributionViewModel::class.java)
        // A null value marks a failed load. The refresh ends as unsuccessful and the list is
        // cleared. The return skips the rest, so the period title, update time and "my rank" card
        // keep their last values.
        mViewModel.mFansContributionData.observe(this, Observer<SvrFansContributionBean> {
            if (it == null) {
                mRefreshLayout.completeRefresh(false)
                mAdapter.setData(null)
                return@Observer
            } else {
                mRefreshLayout.completeRefresh(true)
            }

            val ranks = it.rankInfo
            // A response without rankInfo leaves the list, period title and update time as they
            // were.
            if (ranks != null) {
                mAdapter.setData(ranks.fanInfos)
                mTimeTitleTV.text = ranks.title
                if (ranks.lastUpdateTime != null) {
                    mUpdateTimeTV.visibility = View.VISIBLE
                    // Builds the date from DateFormatUtil followed by a fixed suffix. The line is
                    // hidden when the time is absent.
                    mUpdateTimeTV.text = "${DateFormatUtil.formatDate(ranks.lastUpdateTime!!)} ${ResUtil.getStringValue(R.string.fans_contribution_update_time_suffix)}"
                } else {
                    mUpdateTimeTV.visibility = View.GONE
                }
                mSelectedDateTitle = ranks.title
            }

            val rankList = it.ranks
            if (rankList != null) {
                mRankList = rankList as ArrayList<SvrFansRank>
            }

            // Runs for every non-null response. A null fanInfo hides the card.
            setMyContribution(it.fanInfo)
        })
    }

    private fun loadData() {
        mViewModel.loadFansRankData(mSid, mType, mPhase)
    }

    /**
     * Fills the current user's card. The rank, trend icon, avatar, nickname and level icon are
     * always set. The gap line then depends on whether the star is followed and on the rank.
     */
    private fun setMyContribution(fanInfo: SvrStarFans?) {
        if (fanInfo == null) {
            mMyRankInfoRL.visibility = View.GONE
        } else {
            mMyRankInfoRL.visibility = View.VISIBLE
            // A tap opens this fan's personal home page, tagged with "from" so that page knows it
            // came from here.
            mMyRankInfoRL.setOnClickListener {
                val intent = Intent(this, PersonalHomePageActivity::class.java)
                intent.putExtra("userInfo", UserInfo(fanInfo.uid, fanInfo.nick, fanInfo.avatar, 99, 0, 0))
                intent.putExtra("from", "fans_contribution")
                startActivity(intent)
            }

            // 我的排名

            if (fanInfo.index in 1..100) {
                // Only ranks 1 through 100 are shown as numbers. For example, index 37 shows "37",
                // while 0 or 150 shows the no-rank text.
                mMyRankTV.text = "${fanInfo.index}"
            } else {
                mMyRankTV.text = ResUtil.getStringValue(R.string.fans_contribution_no_rank)
            }
            // The sign of rise picks the icon: 3 shows the rise icon, 0 the equal icon and -2 the
            // down icon.
            if (fanInfo.rise > 0) {
                mMyRankIV.setImageResource(R.drawable.ic_fans_contribution_rise)
            } else if (fanInfo.rise == 0) {
                mMyRankIV.setImageResource(R.drawable.ic_fans_contribution_equal)
            } else {
                mMyRankIV.setImageResource(R.drawable.ic_fans_contribution_down)
            }

            // 头像
            Glide.with(this)
                    .load(fanInfo.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(mMyRankAvatarIV)

            // 昵称
            mMyRankNickNameTV.text = fanInfo.nick

            // 等级icon
            Glide.with(this)
                    .load(fanInfo.levelSimpleIcon)
                    .into(mMyRankLevelIV)

            // 距离上一名差值
            if (!FollowStore.isFollowed(mSid)) {
                // Users who do not follow the star get a join prompt with the star's name. The
                // early return skips the gap logic.
                val gapStr = String.format(ResUtil.getStringValue(R.string.fans_contribution_join), mStarName)
                mMyRankGapTV.text = gapStr
                return
            }
            // Within the top 100, a fixed top-rank text is shown. Outside it, a gap of 120 is
            // formatted into the gap string, and a gap of 0 or less shows the top text. A null gap
            // matches no branch, so the text from the previous load stays.
            if (fanInfo.index in 1..100) {
                mMyRankGapTV.text = ResUtil.getStringValue(R.string.fans_contribution_rank_top)
            } else if (fanInfo.gap != null && fanInfo.gap!! > 0) {
                val gapStr = String.format(ResUtil.getStringValue(R.string.fans_contribution_gap), fanInfo.gap)
                mMyRankGapTV.text = gapStr
            } else if (fanInfo.gap != null && fanInfo.gap!! <= 0) {
                mMyRankGapTV.text = ResUtil.getStringValue(R.string.fans_contribution_top)
            }
        }
    }
}
