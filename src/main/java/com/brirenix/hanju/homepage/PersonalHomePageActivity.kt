/*
 * Shows a user's home page: a collapsing header with background, avatar, nickname, icons, intro,
 * follow and fan counts and an edit-or-follow button, above a pager of one or two content
 * fragments. onCreate sizes the header from the screen width and paints it from the UserInfo
 * passed in the intent. A coroutine then fetches fresh data with getUserInfo, repaints through
 * setUserInfo and builds the tabs. Follow taps go through login and then FollowUserViewModel,
 * whose LiveData feeds updateFollowState to rewrite mRelation, the fan count and both buttons. The
 * header height is re-measured from the intro text whenever it collapses or expands, and EventBus
 * profile edits plus onResume keep the page in step with UserSession and VideoAuthorRepository.
 */
package com.brirenix.hanju.homepage

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity.CollapsingToolbarLayoutState
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.StatusBarUtils
import com.brirenix.hanju.common.TailIconHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.event.BusEventRefreshUserInfo
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.media.VideoBackHandler
import com.brirenix.hanju.model.bean.FragmentTabItem
import com.brirenix.hanju.model.net.bean.AuthorAttr
import com.brirenix.hanju.model.net.bean.UserInfo
import com.brirenix.hanju.model2.data.bean.FollowUserResult
import com.brirenix.hanju.model2.data.bean.helper.ClickStatHelper
import com.brirenix.hanju.model2.data.parse.SvrSns
import com.brirenix.hanju.model2.data.parse.SvrUserInfoResult
import com.brirenix.hanju.model2.lifecycle.FollowUserViewModel
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.net.api.UserInfoService
import com.brirenix.hanju.click.throttle.ClickThrottle
import com.brirenix.hanju.data.cache.VideoAuthorRepository
import com.brirenix.hanju.r.VideoStatReporter
import com.brirenix.hanju.report.page.PageSourceHelper
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.activity.EditMyDataActivity
import com.brirenix.hanju.ui.activity.FollowActivity
import com.brirenix.hanju.ui.activity.UserFansActivity
import com.brirenix.hanju.ui.adapters.BaseAdaptableFragmentPagerAdapter
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.brirenix.hanju.ui.widgets.CornerBorderTransformation
import com.brirenix.hanju.ui.widgets.SlidingTabLayout
import com.ralmeza.common.base.analytics.EventTracker
import com.brirenix.hanju.common.ScreenUtils
import com.ralmeza.common.base.ui.view.HackyViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class PersonalHomePageActivity : BaseHJCollapsingToolbarActivity() {

    /**
     * Created lazily by addTopicFragment and addVideoFragment; they stay null until a successful
     * fetch reaches createTab, so every use goes through a safe call.
     */
    private var mTopicFragment: HomepageDynamicTopicsFragment? = null
    private var mVideoFragment: HomepageDynamicFragment? = null
    /**
     * Holds the pages in the order they are added, so the video page comes first when it exists.
     */
    private lateinit var mPagerAdapter: BaseAdaptableFragmentPagerAdapter

    private lateinit var mCollapsingToolbarLayout: CollapsingToolbarLayout
    private lateinit var mBackgroundIV: ImageView
    private lateinit var mBackgroundAlphaView: View
    private lateinit var mAuthorAvatarIV: ImageView
    private lateinit var mGenderIV: ImageView
    private lateinit var mApproveIV: ImageView
    private lateinit var mApproveAuthorIV: ImageView
    private lateinit var mKOLIV: ImageView
    private lateinit var mAuthorNameTV: TextView
    private lateinit var mAuthorBadgeTV: TextView
    private lateinit var mKstIV: ImageView
    private lateinit var mUnlockMedalIV: ImageView
    private lateinit var mAuthorIntroRL: RelativeLayout
    private lateinit var mAuthorIntroTV: TextView
    private lateinit var mAuthorIntroExpandFL: FrameLayout
    private lateinit var mAuthorIntroExpandIV: ImageView
    private lateinit var mEditDataOrFollowLL: LinearLayout
    private lateinit var mEditDataOrFollowTV: TextView
    private lateinit var mEditDataOrFollowIV: ImageView
    private lateinit var mFollowCountLL: LinearLayout
    private lateinit var mFollowCountTV: TextView
    private lateinit var mFansCountLL: LinearLayout
    private lateinit var mFasCountTV: TextView
    private lateinit var mToolbarBackFL: FrameLayout
    private lateinit var mToolbarAuthorNameTV: TextView
    private lateinit var mToolbarEditDataOrFollowLL: LinearLayout
    private lateinit var mToolbarEditDataOrFollowTV: TextView
    private lateinit var mToolbarEditDataOrFollowIV: ImageView
    private lateinit var mTabRL: RelativeLayout
    private lateinit var mItsDynamicTab: TextView
    private lateinit var mTabLayout: SlidingTabLayout
    private lateinit var mVp: HackyViewPager
    /**
     * Nullable and read only with safe calls; when present, its measured height is taken off the
     * header height in calculateCollapsingToolbarHeight.
     */
    private var mBottomBeyondHeightView: View?= null

    /**
     * The order here gives the indexes that setApproveOrGender passes to TailIconHelper: 0
     * approve, 1 approve-author, 2 KOL, 3 gender.
     */
    private lateinit var mTailIcons: Array<View>

    private var mUserInfo: UserInfo? = null
    /**
     * -1 when the intent carries no UserInfo; it is still sent to getUserInfo and to the follow
     * and fans pages.
     */
    private var mUid = -1
    /**
     * Relation code that picks the button label in setEditDataOrFollowBtn: 3 and 2 each have their
     * own label, and any other value, including this default 1, shows the plain follow label.
     */
    private var mRelation = 1
    private var mFrom = "other"
    private var mSns: SvrSns? = null
    private var mGender: Int? = null
    /**
     * Set by the EventBus handler when UserSession's intro differs from the shown text, and
     * consumed once in onResume.
     */
    private var mHasChangeIntro = false
    /**
     * Starts at Long.MAX_VALUE and becomes the wall-clock time of the last successful fetch or
     * follow sync; onResume passes it to VideoAuthorRepository.shouldRefresh.
     */
    private var mDataRefreshTime = Long.MAX_VALUE

    /**
     * Base header height without the intro block, filled by calculateMinHeight before any header
     * height is set.
     */
    private var mMinHeight: Int = 0

    private lateinit var mFollowViewModel: FollowUserViewModel

    private lateinit var mCenter: DialogFragmentCenter

    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines

    /**
     * True only when the last intro measurement found an ellipsis; the expand button ignores taps
     * while it is false.
     */
    private var mAuthorIntroCanExpanded = false

    private var mAuthorIntroExpanded = false


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the window is already translucent when the base class and
        // layout are set up.
        StatusBarUtils.setTranslucent(window)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_homepage)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        mCenter = DialogFragmentCenter(this)
        mLoginScopeCoroutines = LoginScopeCoroutines(this)

        // Both setup calls run after setContentView, since they work on views in the inflated
        // layout.
        setImmerseAttribute()
        setCollapsingAttribute()

        // Order matters: initView binds the views that initData paints, initData reads mUid and
        // mRelation from the intent, and the listeners use mCenter and mLoginScopeCoroutines
        // created above.
        initIntentParams()
        initView()
        initData()
        initViewModel()
        initListener()

        // Paired with unregister in onDestroy; onEventMainThread receives the profile refresh
        // events.
        EventBus.getDefault().register(this)
    }

    private fun initIntentParams() {
        // Missing or wrong-typed extras fall back: no user (uid -1), relation 1 and source
        // "other".
        mUserInfo = intent?.getSerializableExtra("userInfo") as? UserInfo
        mRelation = intent?.getIntExtra("relation", 1)?: 1
        mFrom = intent?.getStringExtra("from")?: "other"
        mUid = mUserInfo?.uid?: -1
    }

    override fun onBackPressed() {
        // VideoBackHandler gets the first chance at back, key-down and key-up; only when it does
        // not consume back or key-down does the default handling run.
        if (VideoBackHandler.handleBack(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (VideoBackHandler.handleKeyDown(this, keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        VideoBackHandler.handleKeyUp(this)
        return super.onKeyUp(keyCode, event)
    }

    override fun onAppbarChange(state: CollapsingToolbarLayoutState?) {
        // Child fragments may refresh only while the header is fully expanded, so a pull inside a
        // page does not fight with the app bar scroll.
        mVideoFragment?.setCanRefresh(state == CollapsingToolbarLayoutState.EXPANDED)
        mTopicFragment?.setCanRefresh(state == CollapsingToolbarLayoutState.EXPANDED)
        // The nickname and button in the toolbar are shown only when the header is fully
        // collapsed, and the tab strip then gets the white background so it reads against the
        // content.
        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
            mToolbarAuthorNameTV.visibility = View.VISIBLE
            mToolbarEditDataOrFollowLL.visibility = View.VISIBLE
            mTabRL.setBackgroundResource(R.drawable.bg_toolbar_white)
        } else {
            mToolbarAuthorNameTV.visibility = View.GONE
            mToolbarEditDataOrFollowLL.visibility = View.GONE
            mTabRL.setBackgroundResource(R.drawable.bg_toolbar_transparent)
        }
    }

    private fun initView() {
        mCollapsingToolbarLayout = findViewById(R.id.home_page_collapsing_toolbar_layout)
        mBackgroundIV = findViewById(R.id.homepage_background_iv)
        mBackgroundAlphaView = findViewById(R.id.home_page_background_alpha_v)
        mAuthorAvatarIV = findViewById(R.id.author_avatar_iv)
        mGenderIV = findViewById(R.id.gender_iv)
        mApproveIV = findViewById(R.id.approve_iv)
        mApproveAuthorIV = findViewById(R.id.approve_author_iv)
        mKOLIV = findViewById(R.id.kol_iv)
        mAuthorNameTV = findViewById(R.id.author_name_tv)
        mAuthorBadgeTV = findViewById(R.id.author_badge_tv)
        mKstIV = findViewById(R.id.kst_iv)
        mUnlockMedalIV = findViewById(R.id.unlock_medal_iv)
        mAuthorIntroRL = findViewById(R.id.author_intro_rl)
        mAuthorIntroTV = findViewById(R.id.author_intro_tv)
        mAuthorIntroExpandFL = findViewById(R.id.author_intro_expand_fl)
        mAuthorIntroExpandIV = findViewById(R.id.author_intro_expand_iv)
        mEditDataOrFollowLL = findViewById(R.id.edit_data_or_follow_ll)
        mEditDataOrFollowTV = findViewById(R.id.edit_data_or_follow_tv)
        mEditDataOrFollowIV = findViewById(R.id.edit_data_or_follow_iv)
        mFollowCountLL = findViewById(R.id.follow_count_ll)
        mFollowCountTV = findViewById(R.id.follow_count_tv)
        mFansCountLL = findViewById(R.id.fans_count_ll)
        mFasCountTV = findViewById(R.id.fans_count_tv)
        mToolbarBackFL = findViewById(R.id.toolbar_back_fl)
        mToolbarAuthorNameTV = findViewById(R.id.toolbar_author_name_tv)
        mToolbarEditDataOrFollowLL = findViewById(R.id.toolbar_edit_data_or_follow_ll)
        mToolbarEditDataOrFollowTV = findViewById(R.id.toolbar_edit_data_or_follow_tv)
        mToolbarEditDataOrFollowIV = findViewById(R.id.toolbar_edit_data_or_follow_iv)
        mTabRL = findViewById(R.id.home_page_tab_rl)
        mItsDynamicTab = findViewById(R.id.home_page_tab_its_dynamic)
        mTabLayout = findViewById(R.id.home_page_tab_layout)
        mVp = findViewById(R.id.home_page_vp)
        mBottomBeyondHeightView = findViewById(R.id.bottom_beyond_height)

        // offscreenPageLimit 2 keeps both possible pages alive, so switching between the video and
        // topic pages does not recreate them.
        mPagerAdapter = BaseAdaptableFragmentPagerAdapter(supportFragmentManager)
        mVp.adapter = mPagerAdapter
        mVp.offscreenPageLimit = 2
        mTabLayout.setViewPager(mVp)

        // Built after all four icon views are bound, since the array holds the references taken
        // here.
        mTailIcons = arrayOf(mApproveIV, mApproveAuthorIV, mKOLIV, mGenderIV)

        initCollapsingToolbarSize()
    }

    private fun initCollapsingToolbarSize() {
        calculateMinHeight()
        // Each view is made screen-wide, with height width / rate plus the status bar. With a 1080
        // px screen and a 72 px status bar, the toolbar layout gets about 604.8 + 72, so 676 px,
        // and the background and its overlay get about 944.6 + 72, so 1016 px.
        fullWidthWithRate(1.7857143f, mCollapsingToolbarLayout)
        fullWidthWithRate(1.1432927f, mBackgroundIV)
        fullWidthWithRate(1.1432927f, mBackgroundAlphaView)

        // Runs after calculateMinHeight because it ends in calculateCollapsingToolbarHeight, which
        // adds to mMinHeight.
        adjustViewMargin()
    }

    private fun calculateMinHeight() {
        val screenWidth = ScreenUtils.getScreenWidth()
        // Integer product first, then a float divide: width 1080 gives 453600 / 750 = 604.8, plus
        // a 72 px status bar is 676.8, truncated to 676.
        val height = screenWidth * 420 / 750f + ScreenUtils.getStatusBarHeight(this)
        mMinHeight = height.toInt()
    }

    private fun adjustViewMargin() {
        val screenWidth = ScreenUtils.getScreenWidth()

        // Every margin is scaled from the screen width on a 750-unit basis: with width 1080, the
        // bottom margin is 57 px and the avatar top margin is 118 px plus the status bar. Each
        // nested step runs only when the previous view has margin params, so the toolbar height is
        // computed only when all three do.
        val avatarLayoutParams = mAuthorAvatarIV.layoutParams as? ViewGroup.MarginLayoutParams
        avatarLayoutParams?.let {
            val bottomPadding = (screenWidth * 40 / 750f).toInt()
            avatarLayoutParams.bottomMargin = bottomPadding

            val topPadding = (screenWidth * 82 / 750f).toInt() + ScreenUtils.getStatusBarHeight(this)
            avatarLayoutParams.topMargin = topPadding

            mAuthorAvatarIV.layoutParams = avatarLayoutParams

            val introLayoutParams = mAuthorIntroTV.layoutParams as? ViewGroup.MarginLayoutParams
            introLayoutParams?.let {
                introLayoutParams.bottomMargin = bottomPadding
                mAuthorIntroTV.layoutParams = introLayoutParams

                val editDataOrFollowLayoutParams = mEditDataOrFollowLL.layoutParams as? ViewGroup.MarginLayoutParams
                editDataOrFollowLayoutParams?.let {
                    editDataOrFollowLayoutParams.bottomMargin = bottomPadding
                    mEditDataOrFollowLL.layoutParams = editDataOrFollowLayoutParams

                    calculateCollapsingToolbarHeight()
                }
            }
        }
    }

    /**
     * The final height is mMinHeight plus the measured intro block. The params are reassigned even
     * when null, so the layout is requested again.
     */
    private fun adjustCollapsingToolBarHeight(height: Int) {
        val params = mCollapsingToolbarLayout.layoutParams
        params?.let {
            val totalHeight = mMinHeight + height
            params.height = totalHeight
        }
        mCollapsingToolbarLayout.layoutParams = params
    }

    private fun fullWidthWithRate(rate: Float, view: View?) {
        val statusHeight = ScreenUtils.getStatusBarHeight(this)
        view?.let {
            val params = view.layoutParams
            params?.let {
                params.width = ScreenUtils.getScreenWidth()
                // Height uses the width just set on params, so it always follows the current
                // screen width.
                params.height = (params.width / rate + statusHeight).toInt()
                view.layoutParams = params
            }
        }
    }

    private fun initData() {
        // Runs on the main thread and hops to the network only for the request, so all view
        // updates here stay on the UI thread.
        lifecycleScope.launch(Dispatchers.Main) {
            // The first paint uses only the intent data and relation, so the header has content
            // before the response arrives.
            setUserInfo(mUserInfo, SvrSns(0, 0, mRelation))
            val result: SvrUserInfoResult? = AppDispatchers.withNetwork {
                ServiceFactory.create(UserInfoService::class.java).getUserInfo(mUid)
            }

            // Rescode 30005 shows the blacklist toast and leaves the page as first painted, with
            // no tabs created.
            if (result?.rescode == 30005) {
                ToastUtils2.show(R.string.blacklist_user_has_be_added)
                return@launch
            }

            // Only rescode 0 counts as success. A null result or any other code shows the
            // network-error toast and also leaves the tabs uncreated.
            if (result?.rescode == 0) {
                mDataRefreshTime = System.currentTimeMillis()
                mUserInfo = result.user
                val videoPublish = result.videoPublish ?: 0
                mSns = result.sns
                // mRelation, mSns and mUserInfo are replaced before setUserInfo, so later follow
                // updates and fan-count changes start from the server values.
                mRelation = mSns?.relation?: 1
                mGender = mUserInfo?.gender

                setUserInfo(mUserInfo, mSns)
                createTab(videoPublish, mUserInfo)

                // The tracked event depends on whether the user publishes videos; only the
                // non-video event carries the source from the intent.
                if (videoPublish == 1) {
                    EventTracker.track(this@PersonalHomePageActivity, "short_video_author_home_show_count")
                } else {
                    EventTracker.track(this@PersonalHomePageActivity, "user_home_show_count", mFrom)
                }
            } else {
                ToastUtils2.show(R.string.net_broken)
            }
        }
    }

    private fun initViewModel() {
        mFollowViewModel = ViewModelProvider(this)[FollowUserViewModel::class.java]
        // Bound to the activity lifecycle, so follow results arrive only while the page is started
        // and stop after it is destroyed.
        mFollowViewModel.mFollowUserLiveData.observe(this, object : Observer<FollowUserResult> {
            override fun onChanged(value: FollowUserResult?) {
                updateFollowState(value)
            }
        })
    }

    private fun initListener() {
        mToolbarBackFL.setOnClickListener {
            // Every handler here first asks ClickThrottle with its own key and a 1000 ms window,
            // and drops the tap if refused.
            if (!ClickThrottle.getInstance().isAllowed("toolbar_back_click", 1000)) {
                return@setOnClickListener
            }
            finish()
        }

        mAuthorIntroExpandFL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("author_intro_expand_click", 1000)) {
                return@setOnClickListener
            }
            // Taps do nothing unless the last measurement found the intro cut off.
            if (!mAuthorIntroCanExpanded) {
                return@setOnClickListener
            }
            if (mAuthorIntroExpanded) {
                collapsedAuthorIntro()
            } else {
                expandedAuthorIntro()
            }
        }

        // On your own page this opens profile editing; on anyone else's it starts the
        // login-then-follow flow.
        mEditDataOrFollowLL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("edit_data_or_follow_click", 1000)) {
                return@setOnClickListener
            }
            if (isSelf()) {
                jumpToEditMyDataActivity()
            } else {
                followAuthor()
            }
        }

        // Uses the same throttle key and the same actions as the header button, so the collapsed
        // toolbar button behaves identically.
        mToolbarEditDataOrFollowLL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("edit_data_or_follow_click", 1000)) {
                return@setOnClickListener
            }
            if (isSelf()) {
                jumpToEditMyDataActivity()
            } else {
                followAuthor()
            }
        }

        // Avatar and background taps only act on your own page; on others' pages they are ignored
        // after the throttle check.
        mAuthorAvatarIV.setOnClickListener{
            if (!ClickThrottle.getInstance().isAllowed("author_avatar_click", 1000)) {
                return@setOnClickListener
            }
            if (isSelf()) {
                jumpToEditMyDataActivity()
            }
        }

        mBackgroundIV.setOnClickListener{
            if (!ClickThrottle.getInstance().isAllowed("background_click", 1000)) {
                return@setOnClickListener
            }
            if (isSelf()) {
                mCenter.show(SelectBackgroundDialogFragment::class.java)
            }
        }

        // The KST icon and the unlock-medal icon both report the same "kst_lable" click; the medal
        // icon does so only on your own page.
        mKstIV.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("kst_click", 1000)) {
                return@setOnClickListener
            }
            ClickStatHelper.reportClick(this, mCenter, "kst_lable")
        }

        mUnlockMedalIV.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("unlock_medal_click", 1000)) {
                return@setOnClickListener
            }
            if (!isSelf()) {
                return@setOnClickListener
            }
            ClickStatHelper.reportClick(this, mCenter, "kst_lable")
        }

        mFollowCountLL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("follow_count_click", 1000)) {
                return@setOnClickListener
            }
            // The follow and fans lists get the page's uid, which may be -1 when no user was
            // passed in.
            val followIntent = Intent(this@PersonalHomePageActivity, FollowActivity::class.java)
            followIntent.putExtra("uid", mUid)
            startActivity(followIntent)
        }

        mFansCountLL.setOnClickListener {
            if (!ClickThrottle.getInstance().isAllowed("fans_count_click", 1000)) {
                return@setOnClickListener
            }
            val fansIntent = Intent(this@PersonalHomePageActivity, UserFansActivity::class.java)
            fansIntent.putExtra("uid", mUid)
            startActivity(fansIntent)
        }
    }

    private fun collapsedAuthorIntro() {
        mAuthorIntroExpanded = false
        // Sets maxLines before re-measuring, because calculateCollapsingToolbarHeight lays the
        // text out with the current maxLines; expandedAuthorIntro does the same with 5 lines.
        mAuthorIntroTV.maxLines = 1
        calculateCollapsingToolbarHeight()
        mAuthorIntroExpandIV.setImageResource(R.drawable.ic_intro_expansion)
    }

    private fun expandedAuthorIntro() {
        mAuthorIntroExpanded = true
        mAuthorIntroTV.maxLines = 5
        calculateCollapsingToolbarHeight()
        mAuthorIntroExpandIV.setImageResource(R.drawable.ic_intro_collapsed)
    }

    private fun jumpToEditMyDataActivity() {
        startActivity(Intent(this, EditMyDataActivity::class.java))
    }

    private fun isSelf(): Boolean {
        // The session compares uids as strings, so the Int uid is converted first.
        return UserSession.isSelf(mUid.toString())
    }

    private fun getCountStr(count: Int): String {
        // Counts below 100000 show as plain digits. Larger ones are shown in units of 10000,
        // rounded half-up to one decimal: 123456 becomes 12.3456, then "12.3万", and 100000 becomes
        // "10.0万".
        if (count < 100000) {
            return count.toString()
        }
        return BigDecimal(count.toDouble() / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).toFloat().toString() + "万"
    }

    private fun followAuthor() {
        // The two literal labels are passed to PageSourceHelper to describe where the login was
        // started.
        val pageSource = PageSourceHelper.getLoginPageSource("用户主页", "关注UP主")
        // Login comes first; the follow request is sent from handleLoginResult only after a
        // successful login.
        mLoginScopeCoroutines.loginWithAli(this, pageSource, mCenter, true, object : LoginScopeCoroutines.Callbacks{
            override fun onResult(isLogin: Boolean) {
                handleLoginResult(isLogin)
            }
        })
    }

    private fun handleLoginResult(isLogin: Boolean) {
        // A failed or cancelled login leaves everything unchanged.
        if (!isLogin) {
            return
        }
        // If the logged-in account turns out to own this page, only the button switches to the
        // edit label; the relation argument is not read in that branch.
        if (isSelf()) {
            setEditDataOrFollowBtn(1)
        } else {
            // The second argument is true unless mRelation is 2 or 3, the states whose button shows followed.
            mFollowViewModel.followOrUnfollowUser(mUid, mRelation != 2 && mRelation != 3)
        }
    }

    private fun updateFollowState(followUserResult: FollowUserResult?) {
        if (followUserResult == null) {
            return
        }

        // A missing follow result resets the relation to 1, which shows the plain follow label.
        mRelation = followUserResult.followResult?.relation?: 1
        val isFollow = followUserResult.isFollow
        VideoStatReporter.report(followUserResult.uid, isFollow, "用户主页")

        setEditDataOrFollowBtn(mRelation)
        // The fan count is changed locally by one instead of re-fetched, and never drops below 0;
        // with mSns null, nothing is stored and both counts show 0.
        val fansCount = mSns?.fans?: 0
        if (isFollow) {
            mSns?.fans = fansCount + 1

            EventTracker.track(this, "short_video_author_follow_count", "video_author_home")
        } else {
            val count = fansCount - 1
            mSns?.fans = if (count < 0) 0 else count
        }
        setFollowAndFansCount(mSns)
    }

    private fun setUserInfo(data: UserInfo?, sns: SvrSns?) {
        // Every setter below accepts null data, so the same path serves the intent-only first
        // paint and the fetched data.
        setAvatarAndBackground(data)
        setAuthorNick(data)
        setApproveOrGender(data)
        setAuthorBadgeIntro(data?.badgeIntro)
        setKst(data?.attr)
        setAuthorIntro(data?.intro)
        setFollowAndFansCount(sns)
        setEditDataOrFollowBtn(sns?.relation)
    }

    private fun setAvatarAndBackground(data: UserInfo?) {
        // A null background URL falls back to the bundled default image.
        Glide.with(this)
                .load(data?.background ?: R.drawable.defaut_user_home_bg)
                .apply(RequestOptions.centerCropTransform())
                .into(mBackgroundIV)

        Glide.with(this)
                .load(data?.avatar)
                .apply(RequestOptions()
                        .transforms(com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                CornerBorderTransformation(ResUtil.getDimension(R.dimen.dp_15),
                                        ResUtil.getDimension(R.dimen.homepage_avatar_border),
                                        ColorUtils.getColor(R.color.color_ffffff_dark_80_ffffff))))
                .into(mAuthorAvatarIV)
    }

    private fun setApproveOrGender(data: UserInfo?) {
        val attr = data?.attr
        // Only one tail icon is chosen, in priority order approve, approved author, forum KOL and
        // then gender; each index matches the order in mTailIcons.
        if (attr?.approve == 1) {
            TailIconHelper.setIcon(mTailIcons, 0)
            return
        }
        if (attr?.approvedAuthor == 1) {
            TailIconHelper.setIcon(mTailIcons, 1)
            return
        }
        if (attr?.forumKOL == 1) {
            TailIconHelper.setIcon(mTailIcons, 2)
            return
        }

        val gender = data?.gender
        TailIconHelper.setIcon(mTailIcons, 3)
        // Gender 1 shows the male icon, 0 the female icon, and any other value or null hides the
        // gender view.
        if (gender == 1) {
            mGenderIV.setImageResource(R.drawable.ic_male)
        } else if (gender == 0) {
            mGenderIV.setImageResource(R.drawable.ic_female)
        } else {
            mGenderIV.visibility = View.GONE
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun setAuthorNick(data: UserInfo?) {
        val nick = data?.nick?: ""
        mAuthorNameTV.text = nick

        // The header and toolbar copies of the nickname are always set together, so the collapsed
        // toolbar shows the same name.
        mToolbarAuthorNameTV.text = data?.nick?: ""
        val attrs = data?.attr
        if (attrs?.official == 1) {
            var officialIcon = resources.getDrawable(R.drawable.ic_author_home_official_approve)
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size first.
            officialIcon.setBounds(0, 0, officialIcon.minimumWidth, officialIcon.minimumHeight)
            mAuthorNameTV.setCompoundDrawables(null, null, officialIcon, null)
            mAuthorNameTV.compoundDrawablePadding = ResUtil.getDimension(R.dimen.dp_3).toInt()
        } else {
            // Clears both the icon and its padding, so a reused view does not keep the official
            // badge.
            mAuthorNameTV.compoundDrawablePadding = 0
            mAuthorNameTV.setCompoundDrawables(null, null, null, null)
        }
    }

    private fun setAuthorBadgeIntro(badgeIntro: String?) {
        if (TextUtils.isEmpty(badgeIntro)) {
            mAuthorBadgeTV.visibility = View.GONE
        } else {
            mAuthorBadgeTV.visibility = View.VISIBLE
            mAuthorBadgeTV.text = badgeIntro
        }
    }

    private fun setKst(attr: AuthorAttr?) {
        // Exactly one of the KST icon and the unlock-medal icon is visible at a time.
        if (attr?.kst == 1) {
            mKstIV.visibility = View.VISIBLE
            mUnlockMedalIV.visibility = View.GONE
        } else {
            mKstIV.visibility = View.GONE
            mUnlockMedalIV.visibility = View.VISIBLE
        }
    }

    private fun setAuthorIntro(intro: String?) {
        // On your own page an empty intro is replaced by a prompt string; on someone else's page
        // an empty intro hides the whole block.
        if (TextUtils.isEmpty(intro) && isSelf()) {
            mAuthorIntroRL.visibility = View.VISIBLE
            mAuthorIntroTV.text = ResUtil.getString(R.string.user_portraits_2)

            // Each shown intro is reset to one line before measuring, so the ellipsis check always
            // judges the collapsed form.
            collapsedAuthorIntro()
            calculateAuthorIntroEllipsis()
            return
        }

        if (TextUtils.isEmpty(intro)) {
            mAuthorIntroRL.visibility = View.GONE
        } else {
            mAuthorIntroRL.visibility = View.VISIBLE
            mAuthorIntroTV.text = intro

            collapsedAuthorIntro()
            calculateAuthorIntroEllipsis()
        }
    }

    private fun calculateAuthorIntroEllipsis() {
        // Posted so the check runs after the new text has been laid out; the expand button is
        // hidden until the result is known.
        mAuthorIntroTV.post {
            mAuthorIntroExpandFL.visibility = View.GONE
            var layout = mAuthorIntroTV.layout
            val count = layout?.lineCount?: 0
            if (count > 0) {
                // Only the last laid-out line is checked: a non-zero ellipsis count there means
                // text was cut off, so the intro can be expanded. With no layout yet, the flag
                // keeps its earlier value.
                val ellipseCount = layout?.getEllipsisCount(count - 1)?: 0
                mAuthorIntroCanExpanded =  ellipseCount > 0
            }
            if (mAuthorIntroCanExpanded) {
                mAuthorIntroExpandFL.visibility = View.VISIBLE
            }
        }
    }

    private fun setFollowAndFansCount(sns: SvrSns?) {
        mFollowCountTV.text = getCountStr(sns?.follows?: 0)
        mFasCountTV.text = getCountStr(sns?.fans?: 0)
    }

    private fun setEditDataOrFollowBtn(relation: Int?) {
        // On your own page the relation is ignored, and the dynamic tab title is also switched to
        // the self wording.
        if (isSelf()) {
            mItsDynamicTab.text = ResUtil.getString(R.string._dynamic)

            mEditDataOrFollowIV.visibility = View.GONE
            mEditDataOrFollowTV.text = ResUtil.getString(R.string.edit_my_data)

            mToolbarEditDataOrFollowIV.visibility = View.GONE
            mToolbarEditDataOrFollowTV.text = ResUtil.getString(R.string.edit_my_data)
        } else {
            // The header button and the toolbar button are always given the same icon and text, so
            // both show the same state.
            if (relation == 3) {
                mEditDataOrFollowIV.visibility = View.VISIBLE
                mEditDataOrFollowIV.setImageResource(R.drawable.author_home_followed)
                mEditDataOrFollowTV.text = ResUtil.getString(R.string.attention_each_other)

                mToolbarEditDataOrFollowIV.visibility = View.VISIBLE
                mToolbarEditDataOrFollowIV.setImageResource(R.drawable.author_home_followed)
                mToolbarEditDataOrFollowTV.text = ResUtil.getString(R.string.attention_each_other)
            } else if (relation == 2) {
                mEditDataOrFollowIV.visibility = View.VISIBLE
                mEditDataOrFollowIV.setImageResource(R.drawable.author_home_follow_back)
                mEditDataOrFollowTV.text = ResUtil.getString(R.string.follow_back)

                mToolbarEditDataOrFollowIV.visibility = View.VISIBLE
                mToolbarEditDataOrFollowIV.setImageResource(R.drawable.author_home_follow_back)
                mToolbarEditDataOrFollowTV.text = ResUtil.getString(R.string.follow_back)
            } else {
                mEditDataOrFollowIV.visibility = View.VISIBLE
                mEditDataOrFollowIV.setImageResource(R.drawable.author_home_notfollowed)
                mEditDataOrFollowTV.text = ResUtil.getString(R.string.attenton)

                mToolbarEditDataOrFollowIV.visibility = View.VISIBLE
                mToolbarEditDataOrFollowIV.setImageResource(R.drawable.author_home_notfollowed)
                mToolbarEditDataOrFollowTV.text = ResUtil.getString(R.string.attenton)
            }
        }
    }

    private fun createTab(videoPublish: Int, data: UserInfo?) {
        // Called only after a successful fetch; the add functions skip pages that already exist,
        // so a repeat call adds no duplicates.
        if (videoPublish == 1) {
            // ta的视频
            mItsDynamicTab.visibility = View.GONE
            mTabLayout.visibility = View.VISIBLE

            addVideoFragment(data?.uid?: -1)
            addTopicFragment(data)
            // Called after both pages are added so the tab strip reads the final page count from
            // the adapter.
            mTabLayout.notifyDataSetChanged()
        } else {
            // 瞬间
            mItsDynamicTab.visibility = View.VISIBLE
            mTabLayout.visibility = View.GONE

            addTopicFragment(data)
        }
    }

    private fun addVideoFragment(authorId: Int) {
        if (mVideoFragment != null) {
            return
        }
        mVideoFragment = HomepageDynamicFragment.newInstance(authorId)
        mPagerAdapter.addFragment(FragmentTabItem(mVideoFragment, ResUtil.getString(R.string.ita_video)))
    }

    private fun addTopicFragment(data: UserInfo?) {
        if (mTopicFragment != null) {
            return
        }
        mTopicFragment = HomepageDynamicTopicsFragment()
        // The topic page gets the fetched user before it is added, so the user is set before the
        // pager shows the page.
        mTopicFragment?.setUserInfo(data)
        mPagerAdapter.addFragment(FragmentTabItem(mTopicFragment, ResUtil.getString(R.string.dynamic)))
    }

    private fun syncFollowState() {
        val followRelationMap = VideoAuthorRepository.getInstance().relationMap()
        // A uid absent from the repository map gives -1, which shows the plain follow label.
        mRelation = followRelationMap[mUid]?: -1
        setEditDataOrFollowBtn(mRelation)
    }

    private fun calculateCollapsingToolbarHeight() {
        // The intro is measured with the text view's current width and maxLines, so the result
        // follows its collapsed or expanded state.
        val layout = getStaticLayout(mAuthorIntroTV, mAuthorIntroTV.width)
        val screenWidth = ScreenUtils.getScreenWidth()
        // Uses the same width-scaled padding as the margins in adjustViewMargin: about 57 px on a
        // 1080 px screen.
        val padding = (screenWidth * 40 / 750f).toInt()
        val height = layout.height + padding
        adjustCollapsingToolBarHeight(height)
        // Sets a first height at once, then, after the bottom view has been measured, sets it
        // again with that view's height subtracted; if the bottom view has no height, the first
        // value stays.
        mBottomBeyondHeightView?.post {
            val bottomViewHeight = mBottomBeyondHeightView?.height?: 0
            if (bottomViewHeight > 0) {
                adjustCollapsingToolBarHeight(height - bottomViewHeight)
            }
        }
    }

    private fun getStaticLayout(textView: TextView, width: Int): StaticLayout {
        // Mirrors the text view's own layout settings so the measured height matches what the text
        // view will draw. API 23 and up use the Builder, which also honors maxLines.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var builder = StaticLayout.Builder.obtain(textView.getText(), 0,
                    textView.getText().length, textView.getPaint(), width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                    .setLineSpacing(textView.lineSpacingExtra,
                            textView.lineSpacingMultiplier)
                    .setIncludePad(textView.includeFontPadding)
                    .setBreakStrategy(textView.breakStrategy)
                    .setHyphenationFrequency(textView.hyphenationFrequency)
                    .setMaxLines(textView.maxLines)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Justification mode exists only from API 26, so older versions skip it.
                builder.setJustificationMode(textView.justificationMode)
            }
            // Ellipsizing is applied only when the text is not editable (no key listener), with
            // the ellipsized width equal to the layout width.
            if (textView.ellipsize != null && textView.keyListener == null) {
                builder = builder.setEllipsize(textView.ellipsize)
                        .setEllipsizedWidth(width)
            }

            return builder.build()
        } else {
            // The pre-23 path uses the constructor, which takes the ellipsize mode and width but
            // has no maxLines parameter.
            StaticLayout(textView.getText(), 0, textView.getText().length,
                    textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    textView.lineSpacingMultiplier, textView.lineSpacingExtra,
                    textView.includeFontPadding, textView.ellipsize, width)
        }
    }

    /**
     * These four overrides give BaseHJCollapsingToolbarActivity the ids of the app bar,
     * coordinator, immersive content and toolbar views in activity_homepage.
     */
    override fun getAppbarResId(): Int {
        return R.id.app_bar
    }

    override fun getCoordinatorLayoutId(): Int {
        return R.id.coordinatorLayout
    }

    override fun getImmerseLayoutResId(): Int {
        return R.id.content_main
    }

    override fun getToolbarResId(): Int {
        return R.id.toolbar
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops the bus from calling back into a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the view updates below run on the UI thread.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEventMainThread(event: BusEventRefreshUserInfo?) {
        if (event != null) {
            // Copies the edited profile from UserSession into the held UserInfo. The background is
            // copied only when the session has a non-empty value, so an empty value keeps the
            // current image.
            mUserInfo?.nick = UserSession.nick()
            mUserInfo?.avatar = UserSession.avatar()
            mUserInfo?.gender = UserSession.gender()
            if (!TextUtils.isEmpty(UserSession.background())) {
                mUserInfo?.background = UserSession.background()
            }
            // The intro is not repainted here; it is only compared with the shown text, and
            // onResume repaints it when they differ.
            mHasChangeIntro = mAuthorIntroTV.text.toString() != UserSession.intro()
            setAuthorNick(mUserInfo)
            setAvatarAndBackground(mUserInfo)
            setApproveOrGender(mUserInfo)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the relation from VideoAuthorRepository when it reports changes since
        // mDataRefreshTime, and moves that time forward so the same change is not applied twice.
        if (VideoAuthorRepository.getInstance().shouldRefresh(mDataRefreshTime)) {
            mDataRefreshTime = System.currentTimeMillis()
            syncFollowState()
        }
        // Cleared before repainting, so the intro is repainted once for each detected change.
        if (mHasChangeIntro) {
            mHasChangeIntro = false
            setAuthorIntro(UserSession.intro())
        }
    }
}
