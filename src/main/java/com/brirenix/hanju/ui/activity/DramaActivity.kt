/*
 * Shows one drama list, chosen by the int extra "aid", as a collapsing header (title, intro, item
 * count, an optional poster and a scrim colour) above a DramaListFragment that holds the paged
 * items. onCreate binds the views, adds or reuses the fragment, registers observers on three
 * DramaListViewModel streams, and then requests page 1. Later pages and pull-to-refresh reach the
 * same view-model method through a PageRequestAgent. Observer callbacks fill the header and keep
 * mCollectFav current, and setCollectState reads that flag to choose between collecting and
 * cancelling. Appbar state changes switch the title and intro visibility and control whether the
 * fragment may refresh.
 */
package com.brirenix.hanju.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.brirenix.hanju.R
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity
import com.brirenix.hanju.app.BaseHJCollapsingToolbarActivity.CollapsingToolbarLayoutState
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.login.LoginScopeCoroutines
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model2.data.bean.CollectDramaListBean
import com.brirenix.hanju.model2.data.bean.DramaListBean
import com.brirenix.hanju.model2.data.parse.DramaAlbum
import com.brirenix.hanju.model2.data.parse.SvrBaseBean
import com.brirenix.hanju.model2.lifecycle.DramaListViewModel
import com.brirenix.hanju.model2.tools.data.DataObserver
import com.brirenix.hanju.click.throttle.ClickThrottle
import com.brirenix.hanju.common.page.agent.PageRequestAgent
import com.brirenix.hanju.report.page.PageSourceHelper
import com.brirenix.hanju.ui.fragments.DramaListFragment
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter
import com.ralmeza.common.base.analytics.EventTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * All lateinit views and helpers are assigned in onCreate or in the methods it calls, so the
 * callbacks below must not run before onCreate has finished.
 */
class DramaActivity : BaseHJCollapsingToolbarActivity() {

    //剧单id
    private var mAid = 0

    //标题
    private lateinit var mToolbarLayout: CollapsingToolbarLayout
    private lateinit var mToolbarTitleTV: TextView

    //剧单名
    private lateinit var mDramaListTitleTV: TextView

    //剧单简介
    private lateinit var mDramaListIntroTV: TextView

    //剧单部数
    private lateinit var mDramaListNumTV : TextView

    //收藏剧单
    private lateinit var mCollectRL: RelativeLayout
    private lateinit var mCollectIV: ImageView

    //海报图
    private lateinit var mDramaListPost: ImageView
    private lateinit var mPostContent: RelativeLayout
    private lateinit var mPostMask: ImageView

    //返回
    private lateinit var mBack: RelativeLayout

    private lateinit var mAppbarLayout: AppBarLayout

    //剧单列表片段
    private lateinit var mDramaListFragment: DramaListFragment

    private lateinit var mViewModel: DramaListViewModel
    /**
     * Set from the album title on each successful load and used only as the analytics value after
     * a successful collect; while it is null or empty, no event is sent.
     */
    private var mDramasTitle: String? = null
    /**
     * Local copy of whether the album is collected. It is set from the album's fav on load and
     * changed only when a collect or cancel response has rescode 0; setCollectState reads it to
     * pick the request.
     */
    private var mCollectFav = false

    private lateinit var mLoginScopeCoroutines: LoginScopeCoroutines
    private lateinit var mDialogCenter: DialogFragmentCenter

    /**
     * These ids name views in activity_drama. The same appbar id is also looked up directly into
     * mAppbarLayout in onCreate.
     */
    override fun getImmerseLayoutResId() = R.id.rl_content

    override fun getAppbarResId() = R.id.drama_list_appbar

    override fun getCoordinatorLayoutId() = R.id.coordinator_layout

    override fun getToolbarResId() = R.id.drama_list_toolbar

    /**
     * Only the EXPANDED state allows the list fragment to refresh, so a refresh cannot start while
     * the header is partly or fully collapsed. The small toolbar title and the intro are shown one
     * at a time: intro when expanded or in between, title when collapsed.
     */
    override fun onAppbarChange(state: CollapsingToolbarLayoutState?) {
        when (state) {
            CollapsingToolbarLayoutState.EXPANDED -> {
                mToolbarTitleTV.visibility = View.GONE
                mDramaListIntroTV.visibility = View.VISIBLE

                mDramaListFragment.canRefresh = true
            }
            CollapsingToolbarLayoutState.INTERMEDIATE -> {
                mToolbarTitleTV.visibility = View.GONE
                mDramaListIntroTV.visibility = View.VISIBLE

                mDramaListFragment.canRefresh = false
            }
            CollapsingToolbarLayoutState.COLLAPSED -> {
                mToolbarTitleTV.visibility = View.VISIBLE
                mDramaListIntroTV.visibility = View.GONE

                mDramaListFragment.canRefresh = false
            }
            null -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_drama)

        // Both run after setContentView, once the layout holding the ids returned above is in
        // place.
        setImmerseAttribute()
        setCollapsingAttribute()

        mDramaListPost = findViewById(R.id.drama_list_poster_iv)
        mPostContent = findViewById(R.id.drama_post_content_rl)
        mPostMask = findViewById(R.id.drama_list_poster_mask_iv)

        mToolbarLayout = findViewById(R.id.drama_list_toolbar_layout)
        mToolbarTitleTV = findViewById(R.id.drama_list_toolbar_title_tv)

        mDramaListTitleTV = findViewById(R.id.drama_list_title)
        mDramaListIntroTV = findViewById(R.id.drama_list_intro)
        mDramaListNumTV = findViewById(R.id.drama_list_num)

        mCollectRL = findViewById(R.id.drama_list_collect_rl)

        mAppbarLayout = findViewById(R.id.drama_list_appbar)

        mBack = findViewById(R.id.toolbar_back_rl)
        mBack.setOnClickListener{
            finish()
        }

        //收藏剧单图标
        mCollectIV= findViewById(R.id.drama_list_collect_iv)
        mLoginScopeCoroutines = LoginScopeCoroutines(this@DramaActivity)
        mDialogCenter = DialogFragmentCenter(this@DramaActivity)

        //收藏相应
        mCollectRL.visibility = View.GONE //初始隐藏收藏按钮
        mCollectFav = false
        mCollectRL.setOnClickListener {
            // Taps under the "click_dramas_collect" key that come within 2800 ms of an allowed one
            // are ignored, which limits repeated requests.
            if (ClickThrottle.getInstance().isAllowed("click_dramas_collect", 2800L)) {
                // setCollectState runs only when the callback reports success. A failed or
                // cancelled login leaves the icon and flag unchanged.
                mLoginScopeCoroutines.loginWithAli(this@DramaActivity,
                    PageSourceHelper.getLoginSource("剧单", "收藏"), mDialogCenter, true,
                    object : LoginScopeCoroutines.Callbacks {
                        override fun onResult(success: Boolean) {
                            if (success) {
                                setCollectState()
                            }
                        }
                    })

            }
        }

        // Both must run before the code below: the page agent uses mDramaListFragment and
        // mViewModel, and both are lateinit.
        addFragment()
        addViewModel()

        // If the extra is missing, mAid keeps its default of 0, and that value is sent in every
        // request.
        mAid = intent.getIntExtra("aid", mAid)

        // A refresh always reloads page 1 with the refresh flag. Otherwise the agent asks for
        // nextPage, and pageIndex is not used.
        val pageRequestAgent = object : PageRequestAgent<SeriesView2>() {
            override fun requestPage(pageIndex: Int, nextPage: Int, isRefresh: Boolean) {
                if(isRefresh){
                    mViewModel.loadDramaListData(mAid, 1, true)
                } else {
                    mViewModel.loadDramaListData(mAid, nextPage,false)
                }
            }
        }

        mDramaListFragment.setPageAgent(pageRequestAgent)

        // The first load is sent as a page-1 refresh, the same as a pull-to-refresh.
        mViewModel.loadDramaListData(mAid, 1, true)
    }

    //剧单列表
    private fun addFragment() {
        // After a recreation the fragment manager has already restored the fragment in fl_list.
        // Reusing it avoids adding a second copy; the page agent is still set again in onCreate.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_list) as? DramaListFragment
        if (restored != null) {
            mDramaListFragment = restored
            return
        }
        mDramaListFragment = DramaListFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // The transaction is allowed even if state has already been saved. In that case the
        // addition may be lost on restore, and the lookup above then finds nothing.
        transaction.add(R.id.fl_list, mDramaListFragment).commitAllowingStateLoss()
    }

    private fun addViewModel() {
        // ViewModelProviders returns the same view model for this activity across configuration
        // changes. The observers use the activity as lifecycle owner, so they are dropped when it
        // is destroyed.
        mViewModel = ViewModelProviders.of(this@DramaActivity).get(DramaListViewModel::class.java)
        mViewModel.getDramaListData().observe(this@DramaActivity,
            object : DataObserver<DramaListBean>() {
                override fun onSuccess(pageItem: DramaListBean) {
                    val res = pageItem.getListData()
                    // Only rescode 0 changes the screen. Any other code, or a null payload, leaves
                    // the header as it was with no toast.
                    if (res != null && res.rescode == 0) {
                        if (res.album == null) {
                            mCollectIV.setImageResource(R.mipmap.ic_uncollect_drama)
                            mCollectRL.visibility = View.GONE
                            mCollectFav = false
                        } else {
                            val dramaAlbum: DramaAlbum = res.album!!
                            mToolbarTitleTV.text = dramaAlbum.title
                            mDramasTitle = dramaAlbum.title
                            mDramaListTitleTV.text = dramaAlbum.title
                            mDramaListIntroTV.text = dramaAlbum.intro
                            mDramaListNumTV.text = "${dramaAlbum.inner}部"

                            // Grade 0 gives a plain header that does not scroll. Grade 1 shows the
                            // poster, the collect button and a custom scrim. Any other grade fills
                            // only the texts above.
                            when (dramaAlbum.grade) {
                                0 -> {
                                    mCollectRL.visibility = View.GONE
                                    mCollectFav = false

                                    //默认scrim颜色
                                    mToolbarLayout.setContentScrimColor(ColorUtils.getColor(R.color.global_theme_color))

                                    //隐藏海报
                                    mPostContent.visibility = View.GONE
                                    mDramaListPost.visibility = View.GONE
                                    mPostMask.visibility = View.GONE

                                    //隐藏CollapsingTitle, 显示NormalTitle
                                    val appBarParams = AppBarLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    mToolbarLayout.layoutParams = appBarParams

                                    // This reads back the object assigned just above. Setting its
                                    // flags to 0 keeps the toolbar layout from collapsing.
                                    val toolbarParams = mToolbarLayout.layoutParams as AppBarLayout.LayoutParams
                                    toolbarParams.scrollFlags = SCROLL_FLAG_NO_SCROLL
                                    mToolbarTitleTV.visibility = View.VISIBLE
                                }
                                1 -> {
                                    //收藏是否选中
                                    if (dramaAlbum.fav != null && dramaAlbum.fav == 1) {
                                        mCollectRL.visibility = View.VISIBLE
                                        mCollectIV.setImageResource(R.mipmap.ic_collect_drama)
                                        mCollectFav = true
                                    } else {
                                        mCollectRL.visibility = View.VISIBLE
                                        mCollectIV.setImageResource(R.mipmap.ic_uncollect_drama)
                                        mCollectFav = false
                                    }

                                    // The poster is loaded only when the card URL is non-empty;
                                    // otherwise the image view keeps whatever it showed before.
                                    val img = dramaAlbum.image
                                    if (!TextUtils.isEmpty(img?.card)) {
                                        Glide.with(this@DramaActivity)
                                            .load(dramaAlbum.image?.card ?: "")
                                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                                            .into(mDramaListPost)
                                    }

                                    //根据背景色色值，设置ToolBar的scrim颜色
                                    if (dramaAlbum.color != null && dramaAlbum.color != 0) {
                                        // The alpha byte is dropped and then forced to opaque. For
                                        // example, 0x12AB34CD masks to 0xAB34CD; adding the Long
                                        // literal 0xff000000 gives 0xFFAB34CD, and toInt turns it
                                        // into the opaque ARGB int for the scrim.
                                        val colorStr = dramaAlbum.color!!.and(0x00ffffff)
                                        val alphaColorStr = 0xff000000 + colorStr
                                        mToolbarLayout.setContentScrimColor(alphaColorStr.toInt())
                                    } else {
                                        mToolbarLayout.setContentScrimColor(ColorUtils.getColor(R.color.global_theme_color))
                                    }
                                }
                            }
                        }
                    }
                }

                // A failed load only shows a toast, and the header keeps its earlier content.
                override fun onError(pageItem: DramaListBean?) {
                    ToastUtils2.show(R.string.toast_network_failed)
                }
            })

        mViewModel.getCollectResult().observe(this@DramaActivity, object : DataObserver<SvrBaseBean>() {
            override fun onSuccess(data: SvrBaseBean) {
                // A nonzero rescode leaves the icon and flag unchanged and shows no toast.
                if (data.rescode == 0) {
                    mCollectIV.setImageResource(R.mipmap.ic_collect_drama)
                    ToastUtils2.show(R.string.toast_drama_collected)
                    mCollectFav = true

                    if (!TextUtils.isEmpty(mDramasTitle)) {
                        EventTracker.trackEvent(this@DramaActivity, "famine_album_fav_count",
                            this@DramaActivity.mDramasTitle)
                    }
                }
            }

            override fun onError(data: SvrBaseBean?) {
                ToastUtils2.show(R.string.toast_network_failed)
            }
        })
        mViewModel.getCancelCollectResult().observe(this@DramaActivity, object : DataObserver<SvrBaseBean>() {
            override fun onSuccess(data: SvrBaseBean) {
                // Like a collect, the icon and flag change only on rescode 0, but no analytics
                // event is sent.
                if (data.rescode == 0) {
                    mCollectIV.setImageResource(R.mipmap.ic_uncollect_drama)
                    ToastUtils2.show(R.string.toast_drama_cancel)
                    mCollectFav = false
                }

            }

            override fun onError(data: SvrBaseBean?) {
                ToastUtils2.show(R.string.toast_network_failed)
            }
        })
    }

    /**
     * Collecting sends mAid as the first constructor argument with null second. Cancelling sends
     * null first and a one-element list holding mAid.
     */
    private fun setCollectState() {
        //收藏剧单
        if (!mCollectFav) {
            mViewModel.collectDramaList(CollectDramaListBean(mAid, null))
        } else {
            //取消收藏剧单
            mViewModel.cancelCollectDramaList(CollectDramaListBean(null, listOf(mAid)))
        }
    }

    /**
     * notifyAdapter is called on every resume, including the first one that follows onCreate.
     */
    override fun onResume() {
        super.onResume()

        //刷新剧单列表的adapter
        mDramaListFragment.notifyAdapter()
    }


    companion object {
        /**
         * A value of 0 clears all scroll flags; it is used only for grade 0 albums.
         */
        private const val SCROLL_FLAG_NO_SCROLL = 0
    }

}
