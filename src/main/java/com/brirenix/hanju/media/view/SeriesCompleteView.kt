/*
 * Shows the screen that appears after playback ends. One inflated layout holds five alternative
 * panels, and showCompleteView leaves only one of them visible. It picks the panel from
 * AccessChecker.getCompleteType and from whether the controller type is below 101 (full size) or
 * not (small size). All clicks go through onClick or through lambdas set in switchType, and each
 * one ends in back navigation, a view-model notification or doOperate on the caller's callback.
 * The caller sets mVideoCtrlCallback and mHanjuSeriesViewModel; the "chase" (follow) buttons read
 * and write favorites in the Room database.
 */
package com.brirenix.hanju.media.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brirenix.hanju.R
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.AccessChecker
import com.brirenix.hanju.common.ImageUrlHelper
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.manager.favorite.FavoriteSeriesSync
import com.brirenix.hanju.media.tools.FrameHelper
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.helper.FavoriteSeriesHelper
import com.brirenix.hanju.model.provider.FavoriteSyncManager
import com.brirenix.hanju.model2.data.bean.SeriesDetail
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.adapters.SeriesCompleteRecommendAdapter
import com.brirenix.tv.callback.ControllerCallback as VideoCtrlCallback
import com.ralmeza.common.base.analytics.EventTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Series complete view: shown when playback finishes, it displays one of several completion layouts.
 */
class SeriesCompleteView : RelativeLayout, View.OnClickListener {

    private lateinit var mSeriesContainer: FrameLayout
    /**
     * Only handed to FrameHelper.fitNotch, once, during init.
     */
    private lateinit var mSeriesContainerLH: FrameLayout
    private lateinit var mRecOrForumCompleteRL: RelativeLayout
    private lateinit var mOnlyForumFullCompleteRL: RelativeLayout
    private lateinit var mNoneFullCompleteRL: RelativeLayout
    private lateinit var mNoneSmallCompleteRL: RelativeLayout
    private lateinit var mForumSmallCompleteRL: RelativeLayout
    /**
     * The panels that letOnlyChooseVisible switches between. A panel added to the layout but left
     * out of this array keeps whatever visibility it had before.
     */
    private lateinit var mCompleteViewTypes: Array<ViewGroup>

    private lateinit var mRecOrForumPost: ImageView
    private lateinit var mRecOrForumSeriesTitle: TextView
    private lateinit var mRecOrForumChase: TextView
    private lateinit var mRecOrForumForumLL: LinearLayout
    private lateinit var mRecommendRV: RecyclerView

    private lateinit var mOnlyForumFullPost: ImageView
    private lateinit var mOnlyForumFullTitle: TextView
    private lateinit var mOnlyForumFullChase: TextView

    private lateinit var mNoneFullRightLL: LinearLayout
    private lateinit var mNoneFullRightIV: ImageView
    private lateinit var mNoneFullRightTV: TextView

    private lateinit var mNoneSmallRightLL: LinearLayout
    private lateinit var mNoneSmallRightIV: ImageView
    private lateinit var mNoneSmallRightTV: TextView

    private lateinit var mAdapter: SeriesCompleteRecommendAdapter
    /**
     * The last non-null detail passed to showCompleteView. Chase clicks read its seriesView, so it
     * stays null and those clicks do nothing until the first successful show call.
     */
    var mSeriesDetail: SeriesDetail? = null
    /**
     * Receives every doOperate key; while it is null, operations are dropped.
     */
    var mVideoCtrlCallback: VideoCtrlCallback? = null
    /**
     * Read when forum entries are clicked, and given to the adapter inside handleRecOrForumView,
     * so it must be set before showCompleteView for the adapter to receive it.
     */
    var mHanjuSeriesViewModel: HanjuSeriesViewModel? = null
    private var mControllerType: Int? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors chain here, so init runs exactly once whichever constructor
     * inflates the view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Does nothing while mHanjuSeriesViewModel is unset.
     */
    private fun handleForumClick() {
        // forward the forum entry click to the view model
        mHanjuSeriesViewModel?.notifyOperationChange(7, 2)
    }
    /**
     * Rewires the right-hand button of both "none" panels together, so they stay consistent
     * whichever size is shown next. Type 10 gives a history icon, a VIP title and a lambda sending
     * key 4. Any other type restores onClick with a buy icon and title, which sends key 7 through
     * the share branch.
     */
    private fun switchType(type: Int) {
        if (type == 10) {
            // The lambda replaces this view as listener, so onClick and its trailing tracking call
            // never run; tracking is therefore called by hand here.
            mNoneFullRightLL.setOnClickListener {
                doOperate(4, null)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            mNoneSmallRightLL.setOnClickListener {
                doOperate(4, null)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            mNoneFullRightIV.setImageResource(R.drawable.player_rec_ad_item_history_selector)
            mNoneSmallRightIV.setImageResource(R.drawable.player_rec_ad_item_history_selector)

            mNoneFullRightTV.setText(R.string.sell_full_complete_button_vip_title)
            mNoneSmallRightTV.setText(R.string.sell_full_complete_button_vip_title)
        } else {
            // Undoes an earlier type-10 wiring, because the same view can be shown again with a
            // different type.
            mNoneFullRightLL.setOnClickListener(this);
            mNoneSmallRightLL.setOnClickListener(this);

            mNoneFullRightIV.setImageResource(R.drawable.player_rec_ad_item_buy_selector)
            mNoneSmallRightIV.setImageResource(R.drawable.player_rec_ad_item_buy_selector)

            mNoneFullRightTV.setText(R.string.sell_full_complete_button_buy_title)
            mNoneSmallRightTV.setText(R.string.sell_full_complete_button_buy_title)
        }
    }
    /**
     * A null bundle is replaced by an empty one, so the callback never sees null; for example
     * doOperate(11, null) delivers key 11 with an empty Bundle.
     */
    fun doOperate(operateKey: Int, bundle: Bundle?) {
        mVideoCtrlCallback?.onOperate(operateKey, bundle ?: Bundle());
    }
    /**
     * A null detail returns before any state changes, leaving the previous panel and mSeriesDetail
     * as they were. A complete type other than 0, 1, 2, 3 or 10 changes no visibility.
     */
    fun showCompleteView(seriesDetail: SeriesDetail?, controllerType: Int, forceShowType:Int?) {
        if (seriesDetail == null) {
            return
        }
        mSeriesDetail = seriesDetail;
        mControllerType = controllerType
        // controller types below 101 use the full-size layouts, the rest the small ones
        when (AccessChecker.getCompleteType(seriesDetail, forceShowType)) {
            // At full size, types 2 and 3 share the recommendation panel and differ only in the
            // forum row. At small size, type 2 falls back to the buy-button "none" panel; for
            // example, type 2 with controllerType 120 runs switchType(2) and then shows
            // mNoneSmallCompleteRL.
            2 -> {
                if (controllerType < 101) {
                    handleRecOrForumView(seriesDetail)
                    // Set after handleRecOrForumView on every call, because the row otherwise
                    // keeps the visibility left by a previous type.
                    mRecOrForumForumLL.setVisibility(View.GONE);
                } else {
                    switchType(2)
                    letOnlyChooseVisible(mNoneSmallCompleteRL)
                }
            }
            3 -> {
                if (controllerType < 101) {
                    handleRecOrForumView(seriesDetail)
                    mRecOrForumForumLL.setVisibility(View.VISIBLE);
                } else {
                    letOnlyChooseVisible(mForumSmallCompleteRL)
                }
            }
            // Full size shows the forum-only panel with poster, title and chase state; small size
            // reuses the same forum panel as type 3.
            1 -> {
                if (controllerType < 101) {
                    letOnlyChooseVisible(mOnlyForumFullCompleteRL)
                    setPosterView(mOnlyForumFullPost, seriesDetail)
                    // When the name is null, the title keeps the text from an earlier call.
                    seriesDetail.seriesView?.name?.let {
                        mOnlyForumFullTitle.setText(it)
                    }
                    seriesDetail.seriesView?.sid?.let {
                        setChaseView(mOnlyForumFullChase, it)
                    }
                } else {
                    letOnlyChooseVisible(mForumSmallCompleteRL)
                }
            }
            0 -> {
                // Runs before the panel choice so that whichever "none" panel appears already
                // carries the matching button.
                switchType(0)
                if (controllerType < 101) {
                    letOnlyChooseVisible(mNoneFullCompleteRL)
                } else {
                    letOnlyChooseVisible(mNoneSmallCompleteRL)
                }
            }
            10 -> {
                switchType(10)
                if (controllerType < 101) {
                    letOnlyChooseVisible(mNoneFullCompleteRL)
                } else {
                    letOnlyChooseVisible(mNoneSmallCompleteRL)
                }
            }
        }
    }
    /**
     * Handed to the adapter on every recommendation display; its body overrides nothing.
     */
    private val mItemClickListener = object : SeriesCompleteRecommendAdapter.ClickedListener {
    }
    /**
     * Asks ImageUrlHelper for variant 2 of the series image, then Glide center-crops it and rounds
     * the corners with a radius of 10 pixels before setting it on the poster.
     */
    private fun setPosterView(poster: ImageView, seriesDetail: SeriesDetail) {
        val image = ImageUrlHelper.getImageUrl(seriesDetail.seriesView?.image, 2)
        Glide.with(context)
                .load(image)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(10)))
                .into(poster);
    }
    /**
     * Looks up the favorite synchronously on the calling thread. No row means not followed yet, so
     * the button is enabled; an existing row disables it.
     */
    private fun setChaseView(chase: TextView, sid: String) {
        if (MyApplication.getRoomDatabase().getFavoriteSeriesDao().getFavorite(sid) == null) {
            setChaseEnable(chase, true)
        } else {
            setChaseEnable(chase, false)
        }
    }
    /**
     * The enabled flag doubles as the "not yet followed" state that onClick checks before adding a
     * favorite. White text marks the enabled state, and a resource color marks the followed state.
     */
    private fun setChaseEnable(chase: TextView, enable: Boolean) {
        chase.setEnabled(enable)
        if (enable) {
            chase.setText(R.string.series_chase_unfollow_label)
            chase.setTextColor(Color.WHITE)
        } else {
            chase.setText(R.string.series_chase_had_follow_label)
            chase.setTextColor(resources.getColor(R.color.series_chase_had_follow_text_color))
        }
    }

    /**
     * Walks all five panels on every call, so exactly one entry of mCompleteViewTypes ends up
     * VISIBLE and the rest GONE.
     */
    private fun letOnlyChooseVisible(need:ViewGroup) {
        mCompleteViewTypes.forEach {
            if(need == it) {
                need!!.visibility = View.VISIBLE;
            } else {
                it!!.visibility = View.GONE;
            }
        }
    }

    /**
     * Rebinds poster, title, chase state and adapter data on every call, so the panel reflects the
     * latest detail even when it was already visible.
     */
    private fun handleRecOrForumView(seriesDetail: SeriesDetail) {
        letOnlyChooseVisible(mRecOrForumCompleteRL)
        setPosterView(mRecOrForumPost, seriesDetail)
        seriesDetail.seriesView?.name?.let {
            mRecOrForumSeriesTitle.setText(it)
        }
        seriesDetail.seriesView?.sid?.let {
            setChaseView(mRecOrForumChase, it)
        }
        mAdapter.setData(seriesDetail.personalRecommend?.items)
        mAdapter.setMHanjuSeriesViewModel(mHanjuSeriesViewModel)
        mAdapter.setMClickedListener(mItemClickListener)
    }
    /**
     * Returns false without writing anything when sid is null or empty. Otherwise it stores the
     * favorite with the last watched item id from play history (0 when there is none) and shows a
     * toast. It also flags a sync for logged-in users, notifies FavoriteSeriesSync and sends two
     * analytics events. A true result is what lets the caller disable the button.
     */
    private fun addChaseRecord(seriesView: SeriesView2): Boolean {
        if (TextUtils.isEmpty(seriesView.sid)) {
            return false
        }
        // The fallback only satisfies the type, since the isEmpty check above already excluded
        // null.
        val sid = seriesView.sid ?: ""
        val playHistory = MyApplication.getRoomDatabase().getVideoPlayHistoryDao().getPlayHistory(sid)
        FavoriteSeriesHelper.addFavorite(
                sid,
                seriesView.name,
                seriesView.image,
                playHistory?.seriesItemId ?: 0,
                seriesView.conerMemo,
                seriesView.detailMemo
        )
        ToastUtils2.showToast(ResUtil.getString(R.string.chase_follow_tips))
        if (UserSession.isLoggedIn()) {
            FavoriteSyncManager.getInstance().setNeedSync(true)
        }
        FavoriteSeriesSync.getInstance().onFavoriteAdded(sid)
        // Both events carry the same source label, which identifies this completion screen.
        EventTracker.onEvent(context, "series_fav_count", "剧集播放完成页")
        val builder = EventBuilder.create("series_fav_click")
        builder.put("source", "剧集播放完成页")
        builder.put("sid", sid)
        builder.put("series_name", seriesView.name)
        builder.send()
        return true
    }
    /**
     * Order matters. Inflation must come before any findViewById. The array needs the five panels
     * already bound. initChildView must run before the RecyclerView setup and the listeners,
     * because both use its fields.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.layout_media_complete, this)
        mSeriesContainer = findViewById(R.id.series_complete_container)
        mSeriesContainerLH = findViewById(R.id.series_complete_container_fix_liuhai)
        mRecOrForumCompleteRL = findViewById(R.id.series_complete_rec_or_forum)
        mOnlyForumFullCompleteRL = findViewById(R.id.series_complete_only_forum_full)
        mNoneFullCompleteRL = findViewById(R.id.series_complete_none_full)
        mNoneSmallCompleteRL = findViewById(R.id.series_complete_none_small)
        mForumSmallCompleteRL = findViewById(R.id.series_complete_forum_small)

        mCompleteViewTypes = arrayOf(mRecOrForumCompleteRL, mOnlyForumFullCompleteRL,
                mNoneFullCompleteRL, mNoneSmallCompleteRL, mForumSmallCompleteRL)
        initChildView()
        FrameHelper.fitNotch(mSeriesContainerLH)

        // Recommendations scroll horizontally.
        mRecommendRV.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = SeriesCompleteRecommendAdapter()
        mRecommendRV.adapter = mAdapter
        initClickListener()
    }

    private fun initChildView() {
        mRecOrForumPost = findViewById(R.id.series_complete_rec_or_forum_top_post)
        mRecOrForumSeriesTitle = findViewById<TextView>(R.id.series_complete_rec_or_forum_series_title)
        mRecOrForumChase = findViewById<TextView>(R.id.series_complete_rec_or_forum_top_chase)
        mRecOrForumForumLL = findViewById<LinearLayout>(R.id.series_complete_rec_or_forum_top_forum)
        mRecommendRV = findViewById<RecyclerView>(R.id.series_complete_rec_or_forum_rv)

        mOnlyForumFullPost = findViewById(R.id.series_complete_only_forum_full_post)
        mOnlyForumFullTitle = findViewById<TextView>(R.id.series_complete_only_forum_full_series_title)
        mOnlyForumFullChase = findViewById<TextView>(R.id.series_complete_only_forum_full_top_chase)

        mNoneFullRightLL = findViewById<LinearLayout>(R.id.series_complete_none_full_share)
        mNoneFullRightIV = findViewById<ImageView>(R.id.series_complete_none_full_share_icon)
        mNoneFullRightTV = findViewById<TextView>(R.id.series_complete_none_full_share_title)

        mNoneSmallRightLL = findViewById<LinearLayout>(R.id.series_complete_none_small_share)
        mNoneSmallRightIV = findViewById<ImageView>(R.id.series_complete_none_small_share_icon)
        mNoneSmallRightTV = findViewById<TextView>(R.id.series_complete_none_small_share_title)
    }

    /**
     * Every listener set here routes to onClick. The two right-hand buttons may later be rewired
     * by switchType.
     */
    private fun initClickListener() {
        findViewById<RelativeLayout>(R.id.rec_or_form_complete_replay_RL).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.only_forum_full_complete_replay_RL).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.none_full_complete_replay_RL).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.none_small_complete_replay_RL).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.forum_small_complete_replay_RL).setOnClickListener(this)
        mRecOrForumChase.setOnClickListener(this)
        mOnlyForumFullChase.setOnClickListener(this)
        mRecOrForumForumLL.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.only_forum_full_complete_forum_LL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.forum_small_complete_forum_LL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.rec_or_form_complete_tool_LL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.only_forum_full_complete_tool_LL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.none_full_complete_tool_LL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.none_small_complete_tool_LL).setOnClickListener(this)
        mNoneFullRightLL.setOnClickListener(this)
        mNoneSmallRightLL.setOnClickListener(this)
    }
    /**
     * Replay buttons call onBackPressed on the hosting Activity, which does nothing when the
     * context is not an Activity. Forum entries in full panels go back and then notify the view
     * model, while the small forum entry only notifies. Tool buttons send key 11 and share buttons
     * send key 7.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.only_forum_full_complete_replay_RL,
            R.id.none_full_complete_replay_RL,
            R.id.rec_or_form_complete_replay_RL -> {
                (context as? Activity?)?.onBackPressed()
            }
            R.id.series_complete_rec_or_forum_top_forum,
            R.id.only_forum_full_complete_forum_LL -> {
                (context as? Activity?)?.onBackPressed()
                handleForumClick()
            }
            R.id.forum_small_complete_forum_LL -> {
                handleForumClick()
            }
            R.id.rec_or_form_complete_tool_LL,
            R.id.only_forum_full_complete_tool_LL,
            R.id.none_full_complete_tool_LL,
            R.id.none_small_complete_tool_LL -> {
                doOperate(11, null)
            }
            R.id.forum_small_complete_replay_RL,
            R.id.none_small_complete_replay_RL -> {
                (context as? Activity?)?.onBackPressed()
            }
            R.id.series_complete_none_full_share,
            R.id.series_complete_none_small_share -> {
                doOperate(7, null)
            }
            R.id.series_complete_rec_or_forum_top_chase -> {
                // The enabled check stops a second favorite from being written for a series that
                // is already followed.
                if(mRecOrForumChase.isEnabled()) {
                    mSeriesDetail?.seriesView?.let {
                        if (addChaseRecord(it)) {
                            setChaseEnable(mRecOrForumChase, false)
                        }
                    }
                }
            }
            R.id.series_complete_only_forum_full_top_chase -> {
                if(mOnlyForumFullChase.isEnabled()) {
                    mSeriesDetail?.seriesView?.let {
                        if (addChaseRecord(it)) {
                            setChaseEnable(mOnlyForumFullChase, false)
                        }
                    }
                }
            }
        }
        // Runs for every click routed here, including ids no branch matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
