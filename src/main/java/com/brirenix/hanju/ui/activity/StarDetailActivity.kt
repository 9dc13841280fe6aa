/*
 * Shows one star's support-club page: a collapsing header with poster, name, fan count and join,
 * check-in and task buttons, above a tabbed pager of topic, dynamic and works fragments. onCreate
 * resolves the star id from extras or a deep link, shows a loading dialog and subscribes to view
 * models. Their LiveData results drive the screen: the detail load fills the header and builds the
 * tabs, and fan data sets mTaskBtnType, which decides the button texts and what their clicks do.
 * Follow, check-in and task-jump results come back through observers. EventBus refresh events, and
 * a follow-table change after a login started on this page, request the data again.
 */
package com.brirenix.hanju.ui.activity

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ActionRouter
import com.brirenix.hanju.common.MeasureUtil
import com.brirenix.hanju.common.StarDialogHelper
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.StatusBarUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.StarDetailRefreshEvent
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.bean.FragmentTabItem
import com.brirenix.hanju.model.db.StarFollowEntity
import com.brirenix.hanju.model2.data.bean.FollowResult
import com.brirenix.hanju.model2.data.entity.a.FollowStore.StarFollowState
import com.brirenix.hanju.model2.data.parse.SvrStar
import com.brirenix.hanju.model2.data.parse.SvrStarDetail
import com.brirenix.hanju.model2.data.parse.SvrStarFan
import com.brirenix.hanju.model2.data.parse.SvrStarFanInfoBean
import com.brirenix.hanju.model2.data.parse.SvrStarSign
import com.brirenix.hanju.model2.data.parse.SvrStarTab
import com.brirenix.hanju.model2.data.parse.helper.StarFansCounter
import com.brirenix.hanju.model2.lifecycle.StarDetailViewModel
import com.brirenix.hanju.model2.lifecycle.StarFollowViewModel
import com.brirenix.hanju.model2.lifecycle.StarTaskJumpViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.model2.tools.data.ValueObserver
import com.brirenix.hanju.module.screenshot.ScreenShotData
import com.brirenix.hanju.base.ui.ThrottledClickListener
import com.brirenix.hanju.r.VideoStatReporter
import com.brirenix.hanju.stat.sensorsdata.SSDEvent
import com.brirenix.hanju.report.page.PageSourceHelper
import com.brirenix.hanju.util.link.StarLink
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.tv_library.b.StringUtils
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.fragments.StarDynamicFragment
import com.brirenix.hanju.ui.fragments.StarWorksFragment
import com.brirenix.hanju.ui.fragments.TopicFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.widgets.CornerBorderTransformation
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.brirenix.hanju.youngmode.helper.YoungModeHelper
import com.brirenix.hanju.media.VideoBackHandler
import com.ralmeza.common.base.analytics.EventTracker
import com.brirenix.hanju.common.ScreenUtils
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.ralmeza.common.share.ShareUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 应援明星界面
 */
class StarDetailActivity : BaseHJCollapsingToolbarActivity() {

    companion object {

        private const val NAME = "StarDetailActivity"

    }

    private lateinit var mCollapsingLayout: CollapsingToolbarLayout
    private lateinit var mToolbar: Toolbar
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mExpandedStarNameTV: TextView
    private lateinit var mCollapsedStarNameTV: TextView
    private lateinit var mMoreRL: RelativeLayout
    private lateinit var mCollapsedTaskTV: TextView
    private lateinit var mFansCountTV: TextView
    private lateinit var mExpandedSignTV: TextView
    private lateinit var mExpandedTaskTV: TextView
    private lateinit var mFansLevelIV: ImageView
    private lateinit var mStarCircleHeadIV: ImageView
    private lateinit var mStarPosterIV: ImageView
    private lateinit var mTabLayout: SlidingTabLayout
    private lateinit var mStarVP: HackyViewPager

    /**
     * Screen width in pixels, taken before super.onCreate and compared in onConfigurationChanged
     * to tell whether the header needs resizing.
     */
    private var mScreenWidth = 0

    private var mSource: String = ""
    /**
     * -1 means no id was resolved from the intent; it is still passed to the view models and to
     * ActionRouter.
     */
    private var mStarId: Int = -1
    private lateinit var mFollowViewModel: StarFollowViewModel
    private lateinit var mDetailViewModel: StarDetailViewModel
    private lateinit var mTaskJumpViewModel: StarTaskJumpViewModel
    private var mProgressDialog: Dialog? = null
    private var mSvrStar: SvrStar? = null
    private var mSvrStarDetail: SvrStarDetail? = null
    private lateinit var mDialogCenter: DialogFragmentCenter
    /**
     * Header button state: 1 not a club member, 2 member not checked in, 3 checked in with
     * unfinished tasks, 4 checked in with all tasks done. It starts at 1, so clicks made before
     * fan data arrives behave as for a non-member.
     */
    private var mTaskBtnType = 1
    private lateinit var mFragmentAdapter: BaseAdaptableFragmentPagerAdapter
    private var mTopicFragment: TopicFragment? = null
    private var mDynamicFragment: StarDynamicFragment? = null
    private var mWorksFragment: StarWorksFragment? = null
    /**
     * Tab positions are indexes in the server's tab list and are set in setupViewPager. A tab type
     * absent from the list keeps position 0, so it compares equal to the first tab in
     * statTabOpenCount and setFragmentScrollToTop.
     */
    private var mTopicPos: Int = 0
    private var mVideoPos: Int = 0
    private var mWorksPos: Int = 0
    private var mUnCompleteTaskCount: Int = 0
    private var mStarName: String = ""
    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    /**
     * Set only by a successful login started from startLogin. The follow-table observer consumes
     * it to reload fan data once.
     */
    private var mCurrentPageLogin = false
    private var mStarDetailShowReported = false   //明星详情页展示埋点是否已发

    //加入应援会，退出应援会SSD埋点
    private var mSSDJoinOrExitEvent: SSDEvent? = null
    //星粉等级点击埋点
    private var mSSDDBEvent: SSDEvent? = null
    //是否已上报明星访问埋点
    private var mReportedVisit = false

    /**
     * These four ids let the base class find the app bar, toolbar, coordinator and immersive
     * layout inside activity_star_detail, which onCreate sets as the content view.
     */
    override fun getAppbarResId(): Int {
        return R.id.star_detail_appbar
    }

    override fun getToolbarResId(): Int {
        return R.id.star_detail_toolbar
    }

    override fun getCoordinatorLayoutId(): Int {
        return R.id.star_detail_coordinator_layout
    }

    override fun getImmerseLayoutResId(): Int {
        return R.id.star_detail_immerse_layout
    }

    /**
     * Sharing is turned off for the screenshot while the visible page is the topic fragment. The
     * page is looked up from the pager's current item, so the adapter must already exist.
     */
    override fun createScreenShotData(): ScreenShotData {
        val shotData = super.createScreenShotData()
        val item = mFragmentAdapter.getItem(mStarVP.currentItem)
        shotData.shareEnabled = item !is TopicFragment
        return shotData
    }

    /**
     * Order matters here. Views are looked up only after setContentView. initIntentParams fills
     * mStarId before intViewModel starts the detail load. The loading dialog is shown before the
     * observers that dismiss it are registered. If initIntentParams calls finish(), the rest of
     * this setup still runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setTransparent(window)
        mScreenWidth = MeasureUtil.getScreenWidth(this)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_star_detail)
        setImmerseAttribute()
        setCollapsingAttribute()
        initIntentParams()
        initViews()
        initViewPager()
        intProgressDialog()
        intViewModel()
        initListener()
        mLoginScopeCoroutines = LoginScopeCoroutines(this)
        // Records the view for this star id with StarFollowState, which later decides through
        // needsVisitReport whether a visit report is sent.
        StarFollowState.recordView(mStarId)
    }

    /**
     * Fragments may pull to refresh only while the header is fully expanded. The collapsed task
     * button and name show only when COLLAPSED, so in any in-between state both are hidden and the
     * tab bar uses the solid background.
     */
    override fun onAppbarChange(state: BaseHJCollapsingToolbarActivity.CollapsingToolbarLayoutState) {
        val canRefresh = state == BaseHJCollapsingToolbarActivity.CollapsingToolbarLayoutState.EXPANDED
        mTopicFragment?.run { setCanRefresh(canRefresh) }
        mDynamicFragment?.run { setCanRefresh(canRefresh) }
        mWorksFragment?.run { setCanRefresh(canRefresh) }
        val collapsed =  state == BaseHJCollapsingToolbarActivity.CollapsingToolbarLayoutState.COLLAPSED
        mCollapsedTaskTV.visibility = if (collapsed) View.VISIBLE else View.GONE
        mCollapsedStarNameTV.visibility = if (collapsed) View.VISIBLE else View.GONE
        if (canRefresh) {
            mTabLayout.setBackgroundResource(R.drawable.star_detail_tab_bg)
        } else {
            mTabLayout.setBackgroundResource(R.drawable.star_detail_tab_solid_bg)
        }
    }

    /**
     * A toolbar tap and a tab double-tap both scroll the current fragment to the top. Each
     * throttled listener has its own key and a 1000 ms window, so the buttons do not block one
     * another.
     */
    private fun initListener() {
        mToolbar.setOnClickListener { setFragmentScrollToTop() }
        mTabLayout.setDoubleClickCallback { setFragmentScrollToTop() }
        mBackRL.setOnClickListener { finish() }
        mFansLevelIV.setOnClickListener {
            ActionRouter.instance.openStarHeader(this@StarDetailActivity, "star_detail_header")
        }
        mStarVP.addOnPageChangeListener(onPageChangeListener)
        // setTaskClick runs first. "star_detail_header_hit" counts every tap made while logged in,
        // and "star_detail_header" counts only taps made in state 3.
        mExpandedTaskTV.setOnClickListener(object : ThrottledClickListener("expandedTask", 1000) {
            override fun onThrottledClick(v: View?) {
                setTaskClick()
                if (UserSession.isLogin()) {
                    EventTracker.onEvent(this@StarDetailActivity, "star_detail_do_task_click_count", "star_detail_header_hit")
                }
                if (mTaskBtnType == 3) {
                    EventTracker.onEvent(this@StarDetailActivity, "star_detail_do_task_click_count", "star_detail_header")
                }
            }
        })
        // The check-in analytics event is sent only in state 2, before the click is handled,
        // because setSignClick may start a login or a join instead.
        mExpandedSignTV.setOnClickListener(object : ThrottledClickListener("expandedSign", 1000) {
            override fun onThrottledClick(v: View?) {
                if (mTaskBtnType == 2) {
                    EventTracker.onEvent(this@StarDetailActivity, "star_detail_check_in_click_count", "top_button")
                }
                setSignClick()
            }
        })
        mCollapsedTaskTV.setOnClickListener(object : ThrottledClickListener("collapsedTask", 1000) {
            override fun onThrottledClick(v: View?) {
                if (mTaskBtnType == 3) {
                    EventTracker.onEvent(this@StarDetailActivity, "star_detail_do_task_click_count", "star_detail_nav")
                }
                setTaskClick()
            }
        })

        mMoreRL.setOnClickListener(object : ThrottledClickListener("moreRL", 1000) {
            override fun onThrottledClick(v: View?) {
                StarDialogHelper.showStarMoreDialog(mSvrStar, mDialogCenter)
            }
        })
    }

    private val onPageChangeListener = object: ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Only selection changes are reported. Selecting the page that is already current does not
        // call this, so setCurrentTab reports the first tab itself.
        override fun onPageSelected(position: Int) {
            statTabOpenCount(position)
        }
    }

    /**
     * The three checks are separate ifs, not else-ifs. If two positions are equal, for example
     * both left at 0, one page change sends the events of both tabs.
     */
    private fun statTabOpenCount(pos: Int) {
        if (mTopicPos == pos) {
            EventTracker.onEvent(this@StarDetailActivity, "detail_bbs_tab_click")
            EventTracker.onEvent(this@StarDetailActivity, "bbs_open_count", "star_detail")
        }
        if (mVideoPos == pos) {
            EventTracker.onEvent(this@StarDetailActivity, "star_detail_videos_tab_click")
        }
        if (mWorksPos == pos) {
            EventTracker.onEvent(this@StarDetailActivity, "star_detail_works_tab_click")
        }
    }

    /**
     * Reads the tab layout's current tab, which setViewPager and setCurrentTab(pos) keep in step
     * with the pager. Only the first matching position is scrolled.
     */
    private fun setFragmentScrollToTop() {
        val pos = mTabLayout.currentTab
        if (pos == mTopicPos) {
            mTopicFragment?.scrollToTop()
        } else if (pos == mVideoPos) {
            mDynamicFragment?.scrollToTop()
        } else if (pos == mWorksPos) {
            mWorksFragment?.scrollToTop()
        }
    }

    /**
     * Must run after setContentView. adjustViewSize then sizes the header, the poster and the head
     * image for the current screen.
     */
    private fun initViews() {
        mCollapsingLayout = findViewById(R.id.star_detail_toolbar_layout)
        mToolbar = findViewById(R.id.star_detail_toolbar)
        mBackRL = findViewById(R.id.toolbar_back_rl)
        mExpandedStarNameTV = findViewById(R.id.expanded_star_name_tv)
        mCollapsedStarNameTV = findViewById(R.id.collapsed_star_name_tv)
        mMoreRL = findViewById(R.id.star_detail_more_rl)
        mCollapsedTaskTV = findViewById(R.id.collapsed_task_tv)
        mFansCountTV = findViewById(R.id.expanded_star_fans_count_tv)
        mExpandedSignTV = findViewById(R.id.expanded_sign_tv)
        mExpandedTaskTV = findViewById(R.id.expanded_task_tv)
        mFansLevelIV = findViewById(R.id.star_fans_level_iv)
        mStarCircleHeadIV = findViewById(R.id.star_circle_head_iv)
        mStarPosterIV = findViewById(R.id.star_poster_iv)
        mTabLayout = findViewById(R.id.star_detail_tab)
        mStarVP = findViewById(R.id.star_detail_vp)
        mDialogCenter = DialogFragmentCenter(this)
        adjustViewSize()
    }

    private fun initViewPager() {
        mFragmentAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
        mStarVP.adapter = mFragmentAdapter
        // Keeps up to two pages on each side of the current one alive, so with three tabs none of
        // the fragments is destroyed while paging.
        mStarVP.offscreenPageLimit = 2
        mTabLayout.setViewPager(mStarVP)
    }

    /**
     * The "starId" extra wins. Without it, a STAR_URI link supplies the id from "star" and an H5
     * link from "sid". A non-numeric value such as "star=abc" falls to -1 through toIntOrNull. The
     * result is also stored in ActionRouter.instance.starId.
     */
    private fun initIntentParams() {
        mSource = intent.getStringExtra("source") ?: ""
        // Page codes used by setCurrentTab: 1 topic, 2 video, 3 works; -1 when the extra is
        // absent.
        mInitPage = intent.getIntExtra("page", -1)
        mStarId = intent.getIntExtra("starId", -1)
        if ( mStarId == -1) {
            val uri = intent.data
            if (uri != null) {
                if (StarLink.STAR_URI.scheme == uri.scheme && StarLink.STAR_URI.host == uri.host) {
                    val starIdText = uri.getQueryParameter("star")
                    if (!StringUtils.isEmpty(starIdText)) {
                        mStarId = starIdText!!.toIntOrNull() ?: -1
                        EventTracker.onEvent(this, "star_detail_type", "click")
                    } else {
                        mStarId = -1
                    }
                    // Young mode is checked only for STAR_URI links, after the id is parsed. The
                    // return leaves only this method; onCreate goes on.
                    if (YoungModeHelper.isYoungMode()) {
                        YoungModeHelper.openYoungMode(this)
                        finish()
                        return
                    }
                }
            }
            // Separate from the check above, so an H5 link is matched only by its own scheme and
            // host.
            if (uri != null) {
                if (StarLink.STAR_URI_H5.scheme == uri.scheme && StarLink.STAR_URI_H5.host == uri.host) {
                    val starIdText = uri.getQueryParameter("sid")
                    if (!StringUtils.isEmpty(starIdText)) {
                        mStarId = starIdText!!.toIntOrNull() ?: -1
                        EventTracker.onEvent(this, "star_detail_type", "click")
                    } else {
                        mStarId = -1
                    }
                }
            }
        } else {
            // The "click_type" extra is passed to the event as read, even when it is absent.
            EventTracker.onEvent(this, "star_detail_type", intent.getStringExtra("click_type"))
        }
        ActionRouter.instance.starId = mStarId
    }

    /**
     * Shown at once and not closed by an outside touch. initStarDetail, showDetailError and
     * onDestroy dismiss it.
     */
    private fun intProgressDialog() {
        mProgressDialog = LoadingDialogs.LoadingDialogBuilder(this)
            .create()
        mProgressDialog?.setCanceledOnTouchOutside(false)
        mProgressDialog?.show()
    }

    private fun intViewModel() {

        // The follow view model is built through its Factory with a tag string. The other two use
        // the default provider, scoped to this activity.
        mFollowViewModel = ViewModelProviders.of(this, StarFollowViewModel.Factory("StarDetailActivity")).get(StarFollowViewModel::class.java)
        mDetailViewModel = ViewModelProviders.of(this).get(StarDetailViewModel::class.java)
        mTaskJumpViewModel = ViewModelProviders.of(this).get(StarTaskJumpViewModel::class.java)

        // Only code 0 counts as success. A join shows the success dialog, and both outcomes report
        // mSSDJoinOrExitEvent with an action name. That event is null until the first detail load
        // has run initSSDEvent, so nothing is reported before then.
        mFollowViewModel.follow.observe(this, object : DataObserver<FollowResult>() {
            override fun onSuccess(data: FollowResult) {
                if (data.code == 0) {
                    if (data.isFollow) {   //加入应援会SSD埋点
                        StarDialogHelper.showJoinSuccess(mSvrStar?.name, data.joinInfo, mDialogCenter)
                        mSSDJoinOrExitEvent?.run {
                            put("action_name", "加入应援会")
                            report()
                        }
                    } else {
                        //退出应援会SSD埋点
                        mSSDJoinOrExitEvent?.run {
                            put("action_name", "退出应援会")
                            report()
                        }
                    }
                    // Tells ActionRouter that this star's follow state changed, passing a fixed
                    // second argument.
                    ActionRouter.instance.setStarFollowChanged(mStarId,  77777)
                }
            }

            override fun onError(bean: FollowResult?) {
                ToastUtils2.show(R.string.follow_failed_tips)
            }

        })

        // On rescode 0 the whole screen is filled. The visit report and the show event are each
        // sent at most once per activity, so reloads caused by refresh events do not repeat them.
        mDetailViewModel.detail.observe(this, object : DataObserver<SvrStarDetail>() {
            override fun onSuccess(data: SvrStarDetail) {
                if (data.rescode == 0) {
                    initStarDetail(data)
                    if (!mReportedVisit && StarFollowState.needsVisitReport(mStarId)) {
                        mDetailViewModel.reportStarVisit(mStarId)
                        mReportedVisit = true
                    }
                    if (!mStarDetailShowReported) {  //明星详情页展示埋点
                        VideoStatReporter.reportStarDetailShow(mStarId, data.star?.name, mSource)
                        mStarDetailShowReported = true
                    }
                }
            }
            override fun onError(bean: SvrStarDetail?) {
                showDetailError()
            }
        })
        // Requested after the observer is attached, so the result reaches the observer above.
        mDetailViewModel.loadDetail(mStarId)

        // Fresh fan data replaces the fan inside the cached detail, so later task dialogs, which
        // receive mSvrStarDetail, see it. The buttons are then rebuilt and the fan count is
        // recomputed from the cached star.
        mDetailViewModel.starFanData.observe(this, object : DataObserver<SvrStarFanInfoBean>() {
            override fun onSuccess(data: SvrStarFanInfoBean) {
                if (data.rescode == 0) {
                    val fan = data.fan
                    mSvrStarDetail?.run { this.fan = fan }  //覆盖原有的fan数据
                    initStarFanData(fan)
                    setFansCount(mSvrStarDetail?.star)
                }
            }

            override fun onError(bean: SvrStarFanInfoBean) {
                ToastUtils2.show(R.string.request_data_failed)
            }
        })

        // Each emitted task code is turned into a tab jump and hint by doTaskOrJump.
        mTaskJumpViewModel.taskJumpData.observe(this, object : ValueObserver<Int>() {
            override fun onSuccess(value: Int) {
                doTaskOrJump(value)
            }
        })

        mDetailViewModel.starSignData.observe(this, object : DataObserver<SvrStarSign>() {
            override fun onError(bean: SvrStarSign) {
                ToastUtils2.show(R.string.star_sign_failed)
            }

            // On rescode 0 the result dialog is shown and ActionRouter gets the result with a
            // second argument of 1. Fan data is not reloaded here.
            override fun onSuccess(data: SvrStarSign) {
                if (data.rescode == 0) {
                    val stres = data.stres
                    StarDialogHelper.showSignResult(stres, mDialogCenter)
                    ActionRouter.instance.setSignResult(stres, 1)
                }
            }
        })

        // Both observers have empty bodies; they only give these LiveData an observer tied to this
        // activity's lifecycle.
        mDetailViewModel.starVisitData.observe(this, StarVisitObserver())

        mDetailViewModel.starCreateGainGiftData.observe(this, StarCreateGainGiftObserver())
        // Fires on every change to the local follow table. Only the first change after a login
        // from this page triggers a fan reload, because the flag is cleared before the reload.
        MyApplication.getRoomDatabase().starFollowDao.observeAll().observe(this, Observer<List<StarFollowEntity>> {
            if (mCurrentPageLogin) {
                mCurrentPageLogin = false
                refreshStarFanData()
            }
        })

    }

    /**
     * The detail is cached first because initSSDEvent reads it. The dialog is dismissed last,
     * after the tabs exist. When the star is missing, initStarData reports an error but the
     * remaining steps still run.
     */
    private fun initStarDetail(svrDetail: SvrStarDetail) {
        mSvrStarDetail = svrDetail
        initStarData(svrDetail.star)
        initStarFanData(svrDetail.fan)
        setupViewPager(svrDetail.tabs)
        initSSDEvent()
        mProgressDialog?.dismiss()
    }

    private fun showDetailError() {
        mProgressDialog?.dismiss()
        ToastUtils2.show(R.string.detail_load_failed)
    }

    /**
     * Both events are built ahead of time with the star's id, name and fan level. The level
     * defaults to 1 when there is no fan record. A null sid becomes the text "null" through
     * Kotlin's nullable toString.
     */
    private fun initSSDEvent() {
        mSSDDBEvent = SSDEvent.create("star_fans_hit").run {
            put("star_id", mSvrStarDetail?.star?.sid.toString())
            put("star_name", mSvrStarDetail?.star?.name)
            put("user_fans_level", mSvrStarDetail?.fan?.level ?: 1)
            this
        }
        mSSDJoinOrExitEvent = SSDEvent.create("star_fans_join").run {
            put("star_id", mSvrStarDetail?.star?.sid.toString())
            put("star_name", mSvrStarDetail?.star?.name)
            put("user_fans_level", mSvrStarDetail?.fan?.level ?: 1)
            this
        }
    }

    /**
     * A poster, when present, goes to the wide poster view. Only when it is empty is the thumb
     * loaded into the small head with the rounded border.
     */
    private fun initStarData(star: SvrStar?) {
        if (star == null) {
            showDetailError()
            return
        }
        mSvrStar = star
        mStarName = star.name
        mExpandedStarNameTV.text = star.name
        mCollapsedStarNameTV.text = star.name
        setFansCount(star)
        val poster = star.poster
        val thumb = star.thumb
        if (!TextUtils.isEmpty(poster)) {
            Glide.with(this).load(poster).into(mStarPosterIV)
        } else {
            Glide.with(this).load(thumb).apply(getRoundedCornersOptions()).into(mStarCircleHeadIV)
        }
    }

    private fun getRoundedCornersOptions(): RequestOptions {
        return RequestOptions().transforms(CenterCrop(),
                CornerBorderTransformation(ResUtil.getDimen(R.dimen.dp_2), ResUtil.getDimen(R.dimen.dp_9), ColorUtils.getColor(this, R.color.alpha_15_white)))
    }

    /**
     * Both paths end in setExpandAndCollapsedTaskTV, so the button texts always follow the new
     * state.
     */
    private fun initStarFanData(fan: SvrStarFan?) {
        StarFollowState.setFollowed(mStarId, fan != null)   //粉丝卡只发给应援会成员
        if (fan == null) {   //如果为空是还未加入应援会的状态
            mTaskBtnType = 1
            mFansLevelIV.visibility = View.GONE
            setExpandAndCollapsedTaskTV()
            return
        }
        mFansLevelIV.visibility = View.VISIBLE
        // The level icon is cached on disk in every form Glide keeps, so repeated fan reloads
        // reuse it.
        Glide.with(this).load(fan.levelSimpleIcon)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(mFansLevelIV)
        setTaskBtnType(fan)
        setExpandAndCollapsedTaskTV()
    }

    /**
     * Does nothing for a null star. The count comes from StarFansCounter and is shortened by
     * NumberFormatter.
     */
    private fun setFansCount(star: SvrStar?) {
        star?.run {
            val count = StarFansCounter.count(this)
            mFansCountTV.text = NumberFormatter.format(count)
        }
    }

    /**
     * Checks run in order: login, then membership. Only a logged-in member reaches the task
     * dialog, opened here with mode 2.
     */
    private fun setTaskClick() {
        if (!UserSession.isLogin()) {
            startLogin()
            return
        }
        if (mTaskBtnType == 1) {    //还无应援会身份
            ToastUtils2.show(R.string.task_un_join_tips)
            return
        }
        StarDialogHelper.showTaskDialog(mSvrStarDetail, 2, mDialogCenter)

    }

    /**
     * The same header button checks in for any member state (2, 3 or 4) and joins for state 1. The
     * result arrives through the sign or follow observer.
     */
    private fun setSignClick() {
        if (!UserSession.isLogin()) {
            startLogin()
            return
        }
        if (mTaskBtnType != 1) {   //已经是应援会成员,做签到动作
            mDetailViewModel.loadStarSignData(mStarId)
        } else {   //还无应援会身份，做加入应援会动作
            mFollowViewModel.follow(mStarId, true)
            EventTracker.onEvent(this, "star_join_party_count", "star_detail")
        }
    }

    /**
     * Runs on every detail load, including refreshes. A fragment is created and added once per tab
     * type, while its position is reset each time from the index. Example: tabs [type 2, type 1]
     * give mVideoPos 0 and mTopicPos 1. Other tab types are skipped but still use up an index.
     */
    private fun setupViewPager(tabs: List<SvrStarTab>?) {
        if (tabs == null || tabs.isEmpty()) {
            return
        }
        tabs.forEachIndexed { index, tab ->
            when {
                tab.type == 1 -> {
                    if (mTopicFragment == null) {
                        mTopicFragment = TopicFragment.newInstance(mStarId.toString(), "star", "明星详情_应援会")
                        mFragmentAdapter.addFragment(FragmentTabItem(mTopicFragment, tab.title))
                    }
                    mTopicPos = index
                }
                tab.type == 2 -> {
                    if (mDynamicFragment == null) {
                        mDynamicFragment = StarDynamicFragment.newInstance(mStarId)
                        mFragmentAdapter.addFragment(FragmentTabItem(mDynamicFragment, tab.title))
                    }
                    mVideoPos = index
                }
                tab.type == 3 -> {
                    if (mWorksFragment == null) {
                        mWorksFragment = StarWorksFragment.newInstance(mStarId)
                        mFragmentAdapter.addFragment(FragmentTabItem(mWorksFragment, tab.title))
                    }
                    mWorksPos = index
                }
            }
        }
        // The tab strip is rebuilt after pages are added, then the initial page is applied again,
        // also after a refresh.
        mTabLayout.notifyDataSetChanged()
        setCurrentTab()
    }

    /**
     * Without a page extra the pager stays on 0, which reports no selection, so tab 0 is counted
     * here. Example: page 2 with mVideoPos 1 moves the pager and onPageSelected reports it.
     * Unknown page codes fall back to the topic tab.
     */
    private fun setCurrentTab() {
        if (mInitPage == -1) {
            statTabOpenCount(0)
            return
        }
        val pos = when(mInitPage) {
            2 -> mVideoPos
            1 -> mTopicPos
            3 -> mWorksPos
            else -> mTopicPos
        }
        setCurrentTab(pos)
        if (pos == 0) {
            statTabOpenCount(0)
        }
    }

    private fun setCurrentTab(pos: Int) {
        mStarVP.currentItem = pos
        mTabLayout.currentTab = pos
    }

    /**
     * Page code from the "page" extra, read in initIntentParams.
     */
    private var mInitPage = -1

    /**
     * Example: checkin 1 with unfinished 3 gives state 3 and a count of 3. In state 4 the count
     * keeps its previous value, but no text shows it.
     */
    private fun setTaskBtnType(fan: SvrStarFan) {
        mTaskBtnType = if (fan.checkin != 1) { //未签到
            mUnCompleteTaskCount = fan.unfinished
            2
        } else {  //已签到
            if (fan.unfinished > 0) { //还有未完成任务
                mUnCompleteTaskCount = fan.unfinished
                3
            } else {  //所有任务完成
                4
            }
        }
    }

    /**
     * The collapsed button text is the same in every state. Only states 2 and 3 put the unfinished
     * count into the star_do_task format.
     */
    private fun setExpandAndCollapsedTaskTV() {
        when (mTaskBtnType) {
            1 -> { //还无应援会身份
                mExpandedSignTV.text = ResUtil.getStringValue(R.string.join_party)
                mExpandedTaskTV.text = ResUtil.getStringValue(R.string.join_party_bonus)
                mCollapsedTaskTV.text = ResUtil.getStringValue(R.string.join_party_bonus)
            }
            2 -> {
                mExpandedSignTV.text = ResUtil.getStringValue(R.string.sign)
                val uncompleteTaskCountStr = String.format(ResUtil.getStringValue(R.string.star_do_task), mUnCompleteTaskCount)
                mExpandedTaskTV.text = uncompleteTaskCountStr
                mCollapsedTaskTV.text = ResUtil.getStringValue(R.string.join_party_bonus)
            }
            3 -> {
                mExpandedSignTV.text = ResUtil.getStringValue(R.string.signed)
                val uncompleteTaskCountStr = String.format(ResUtil.getStringValue(R.string.star_do_task), mUnCompleteTaskCount)
                mExpandedTaskTV.text = uncompleteTaskCountStr
                mCollapsedTaskTV.text = ResUtil.getStringValue(R.string.join_party_bonus)
            }
            4 -> {
                mExpandedSignTV.text = ResUtil.getStringValue(R.string.signed)
                mExpandedTaskTV.text = ResUtil.getStringValue(R.string.join_party_bonus)
                mCollapsedTaskTV.text = ResUtil.getStringValue(R.string.join_party_bonus)
            }
        }
        setExpandTaskTVLeftMargin()
    }

    /**
     * State 3 uses dp_16 and the others use the 480 dimension. Screens wider than 1080 px add
     * dp_4. It is called after every text change, so the margin follows the state.
     */
    private fun setExpandTaskTVLeftMargin() {
        val params = mExpandedTaskTV.layoutParams as ViewGroup.MarginLayoutParams
        if (mTaskBtnType == 3) {
            params.leftMargin = ResUtil.getDimen(R.dimen.dp_16).toInt()
        } else {
            params.leftMargin = ResUtil.getDimen(R.dimen.expand_task_layout_margin_right_480).toInt()
        }
        if (ScreenUtils.getScreenWidth() > 1080) {
            params.leftMargin += ResUtil.getDimen(R.dimen.dp_4).toInt()
        }
        mExpandedTaskTV.layoutParams = params
    }

    /**
     * Task codes come from StarTaskJumpViewModel, and unlisted codes are ignored. Most codes only
     * switch tabs and show a hint. Code 1 is the comment task its row labels 去评论 (check-in is the
     * header's 签到), and code 3 also reports a visit.
     */
    private fun doTaskOrJump(taskType: Int) {
        // Every listed code first selects a tab by its stored position, which is 0 when the server
        // sent no such tab.
        when (taskType) {
            1, 2 -> {
                setCurrentTab(mTopicPos)
                ToastUtils2.show(R.string.comment_task_jump_tips)
            }
            3 -> {
                setCurrentTab(mTopicPos)
                mDetailViewModel.reportStarVisit(mStarId)
            }
            5 -> {
                setCurrentTab(mTopicPos)
                ToastUtils2.show(R.string.publish_task_jump_tips)
            }
            24 -> {
                setCurrentTab(mTopicPos)
                ToastUtils2.show(R.string.comment_latest_bbs_task_tips)
            }
            7 -> {
                setCurrentTab(mVideoPos)
                ToastUtils2.show(R.string.comment_video_task_tips)
            }
            25 -> {
                setCurrentTab(mVideoPos)
                ToastUtils2.show(R.string.download_app_task_tips)
            }
            else -> {
            }
        }
    }

    /**
     * Success only sets the flag. Fan data is reloaded later, when the follow table next changes.
     */
    private fun startLogin() {
        val pageSource = PageSourceHelper.getLoginPageSource("明星详情", "加入应援会")
        mLoginScopeCoroutines.loginWithAli(this, pageSource, mDialogCenter, true, object : LoginScopeCoroutines.Callbacks{
            override fun onResult(success: Boolean) {
                if (success) {
                    mCurrentPageLogin = true
                }
            }
        })
    }

    /**
     * The video handler gets the first chance at back; the activity closes only when it declines.
     */
    override fun onBackPressed() {
        if (VideoBackHandler.handle(this)) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Notifies the router for this star id, dismisses the dialog while the window still exists and
     * unregisters from EventBus before the base teardown.
     */
    override fun onDestroy() {
        ActionRouter.instance.onStarDetailDestroyed(mStarId)
        mProgressDialog?.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A key the video handler consumes is reported as handled and does not reach the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (VideoBackHandler.handleKey(this, keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The video handler is released on every key-up before the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        VideoBackHandler.release(this)
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Header and poster are resized only when the width changed and the new orientation is
     * portrait, using the same ratios as adjustViewSize. The stored width is updated on every
     * width change; the head image is not resized.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if ( MeasureUtil.getScreenWidth(this) != mScreenWidth ) {
            // The width of screen is changed, need to adjust size of views
            if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                MeasureUtil.adjustSize(1.7857143f, 0, 1, mCollapsingLayout, this)
                MeasureUtil.adjustSize(375f / 215, 0, 1, mStarPosterIV, this)
            }
            mScreenWidth = MeasureUtil.getScreenWidth(this)
        }
    }

    private fun adjustViewSize() {
        MeasureUtil.adjustSize(1.7857143f, 0, 1, mCollapsingLayout, this)
        MeasureUtil.adjustSize(375f / 215, 0, 1, mStarPosterIV, this)
        resizeStarCircleHead()
    }

    /**
     * Low-resolution screens get a fixed square head with their own margins. Screens wider than
     * 1080 px change only the margins. Other screens keep the layout's values.
     */
    private fun resizeStarCircleHead() {
        val params = mStarCircleHeadIV.layoutParams
        if (MeasureUtil.isLowResolution()) {
            params.width = ResUtil.getDimen(R.dimen.star_circel_head_iv_hor_size_480).toInt()
            params.height = params.width
            val marginParams = params as ViewGroup.MarginLayoutParams
            marginParams.rightMargin = ResUtil.getDimen(R.dimen.expand_task_layout_margin_right_480).toInt()
            marginParams.leftMargin = ResUtil.getDimen(R.dimen.fans_and_task_layout_margin_left_480).toInt()
            mStarCircleHeadIV.layoutParams = params
        } else if (ScreenUtils.getScreenWidth() > 1080) {
            val marginParams = params as ViewGroup.MarginLayoutParams
            marginParams.rightMargin = ResUtil.getDimen(R.dimen.expand_task_layout_margin_right_1440).toInt()
            marginParams.leftMargin = ResUtil.getDimen(R.dimen.fans_and_task_layout_margin_left_1440).toInt()
            mStarCircleHeadIV.layoutParams = params
        }
    }

    /**
     * Results are also handed to ShareUtils so share flows started from this page get their
     * callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareUtils.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Events for other star ids are ignored. apiType 0 reloads the full detail and reports the
     * prebuilt fan-level event, which stays silent before the first detail load. apiType 1 reloads
     * only fan data. Other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StarDetailRefreshEvent) {
        if (event.starId == mStarId) {
            when (event.apiType) {
                0 -> {
                    refreshStarDetailData()  //0为刷新元数据接口数据
                    mSSDDBEvent?.report()
                }
                1 -> {
                    refreshStarFanData()
                }
                else -> {}
            }
        }
    }

    private fun refreshStarFanData() {
        mDetailViewModel.loadStarFanData(mStarId)
    }

    private fun refreshStarDetailData() {
        mDetailViewModel.loadDetail(mStarId)
    }

    private class StarVisitObserver : Observer<Any?> {
        override fun onChanged(t: Any?) {
        }
    }

    private class StarCreateGainGiftObserver : Observer<Any?> {
        override fun onChanged(t: Any?) {
        }
    }

}
