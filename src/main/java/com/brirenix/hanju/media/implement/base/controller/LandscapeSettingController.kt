/*
 * Landscape player settings panel that toggles the series' follow state, switches between fill and
 * fit display, shares the series to five channels, and adjusts volume and brightness through two
 * seek bars. initViews inflates the layout, binds the views, resolves the host activity and view
 * model, and only then wires the listeners; init stores the VideoInfo that sharing, following and
 * stat reports read. Each show re-reads system volume, brightness and the local favorites table.
 * Player changes go out as mCallback events carrying a Bundle: 20 for fill mode, 9 for brightness
 * and 8 for volume.
 */
package com.brirenix.hanju.media.implement.base.controller

import android.app.Activity
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.brirenix.hanju.R
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.media.share.ShareChannelHelper
import com.brirenix.hanju.media.share.ShareContentFactory
import com.brirenix.hanju.model.db.helper.FavoriteSeriesHelper
import com.brirenix.hanju.model.provider.FavoriteSyncManager
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel
import com.brirenix.hanju.manager.favorite.FavoriteSeriesSync
import com.brirenix.hanju.r.VideoStatReporter
import com.brirenix.hanju.analytics.event.EventBuilder
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.tv.BrightnessUtil
import com.brirenix.tv.VolumeUtils
import com.brirenix.tv.controller.base.BaseController
import com.brirenix.tv.b.VideoInfo
import com.ralmeza.common.base.analytics.EventTracker
import com.ralmeza.common.share.ShareUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class LandscapeSettingController : BaseController, SeekBar.OnSeekBarChangeListener {

    /**
     * True when the current series' sid has a row in the local favorites table; show reloads it,
     * and each follow click flips it.
     */
    private var mCollected = false
    private lateinit var mCollectIV: ImageView
    private lateinit var mCollectLL: LinearLayout
    private lateinit var mCollectTV: TextView
    private var mInfo: VideoInfo? = null
    /**
     * Fill-mode flag, false by default; the fill click toggles it and operateVideoFillView
     * overwrites it.
     */
    private var mIsFushion = false
    private lateinit var mQQCircleLL: LinearLayout
    private lateinit var mQQLL: LinearLayout
    private var mSeriesViewModel: HanjuSeriesViewModel? = null
    private lateinit var mVideoScreenSizeIV: ImageView
    private lateinit var mVideoScreenSizeLL: LinearLayout
    private lateinit var mVideoScreenSizeTV: TextView
    private lateinit var mBrightSeekBar: SeekBar
    private lateinit var mVolumeSeekBar: SeekBar
    private lateinit var mWechatCircleLL: LinearLayout
    private lateinit var mWechatLL: LinearLayout
    private lateinit var mWeiboLL: LinearLayout
    /**
     * Set only when the context is a FragmentActivity; without it doShare does nothing.
     */
    private var mAct: FragmentActivity? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Picks icon and label from mCollected, so call it after mCollected changes.
     */
    private fun setCollectIV() {
        if (mCollected) {
            mCollectIV.setImageResource(R.mipmap.landscape_setting_followed_icon)
            mCollectTV.text = ResUtil.getString(R.string.landscape_setting_followed)
            return
        }
        mCollectIV.setImageResource(R.mipmap.landscape_setting_follow_icon)
        mCollectTV.text = ResUtil.getString(R.string.landscape_setting_follow)
    }

    /**
     * Runs only when both mInfo and mAct are set, otherwise it silently does nothing. The
     * listeners use these channel codes: QQ 0, QQ circle 1, WeChat 2, WeChat circle 3, Weibo 4.
     */
    private fun doShare(channel: Int) {
        mInfo?.let { info ->
            mAct?.let { activity ->
                val content = ShareContentFactory.create(info, channel)
                EventTracker.onEvent(context, "share_series_channel_count", ShareChannelHelper.getChannelName(channel))
                EventTracker.onEvent(context, "share_series_referer_count", "player")
                val helper = ShareChannelHelper.getInstance()
                val manager = ShareUtils.createShareManager(activity)
                helper.share(manager, info.sid, info.serialNo, content, channel)
                VideoStatReporter.report(mInfo, "其他", "分享")
            }
        }
    }

    /**
     * isCollect is the new state. Saving writes the local row first and then registers the sid
     * with FavoriteSeriesSync whether or not the user is logged in; removal clears the local row
     * and removes remotely only when logged in.
     */
    private fun addOrDeleteCollect(isCollect: Boolean) {
        val videoInfo = mInfo ?: return
        if (isCollect) {
            FavoriteSeriesHelper.save(videoInfo.sid, videoInfo.seriesName, videoInfo.thumbUrl, videoInfo.serialNo, videoInfo.updateInfo, videoInfo.seriesState)
            // Turns on syncing for logged-in users only; the local save above happens either way.
            if (UserSession.isLoggedIn()) {
                FavoriteSyncManager.getInstance().setSyncEnabled(true)
            }
            FavoriteSeriesSync.getInstance().addFavorite(videoInfo.sid)
            ToastUtils2.show(ResUtil.getString(R.string.landscape_setting_follow_toast))
            EventTracker.onEvent(context, "series_fav_count", "全屏设置界面")
            EventBuilder.create("series_fav_click").apply {
                put("source", "剧集全屏播放")
                put("sid", videoInfo.sid)
                put("series_name", videoInfo.seriesName)
            }.report()
            VideoStatReporter.report(mInfo, "播放操作相关", "追剧")
            return
        }
        FavoriteSeriesHelper.remove(videoInfo.sid)
        if (UserSession.isLoggedIn()) {
            FavoriteSyncManager.getInstance().removeFavorite(videoInfo.sid)
        }
        ToastUtils2.show(ResUtil.getString(R.string.landscape_setting_unfollow_toast))
        EventTracker.onEvent(context, "series_unfav_count", "全屏设置界面")
        VideoStatReporter.report(mInfo, "播放操作相关", "取消追剧")
    }

    private fun initListener() {
        mVideoScreenSizeLL.setOnClickListener {
            // The label is chosen from the value before the flip, so it names the mode being
            // entered: false reports "撑满全屏" and the flag then becomes true.
            VideoStatReporter.report(mInfo, "其他", if (mIsFushion) "不撑满全屏" else "撑满全屏")
            val bundle = Bundle()
            mIsFushion = !mIsFushion
            bundle.putBoolean("video_fill_view", mIsFushion)
            operateVideoFillView(mIsFushion)
            // Sends the new fill state under "video_fill_view" so the player can apply it.
            mCallback?.onEvent(20, bundle)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mCollectLL.setOnClickListener {
            // Flipped before addOrDeleteCollect so that call receives the new state, and
            // setCollectIV and the view model see it as well.
            mCollected = !mCollected
            addOrDeleteCollect(mCollected)
            setCollectIV()
            mSeriesViewModel?.notifyOperationChange(8, mCollected)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mWeiboLL.setOnClickListener {
            doShare(4)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mWechatLL.setOnClickListener {
            doShare(2)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mWechatCircleLL.setOnClickListener {
            doShare(3)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mQQLL.setOnClickListener {
            doShare(0)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mQQCircleLL.setOnClickListener {
            doShare(1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // One listener serves both bars; the callbacks tell them apart by view id.
        mVolumeSeekBar.setOnSeekBarChangeListener(this)
        mBrightSeekBar.setOnSeekBarChangeListener(this)
    }

    /**
     * Updates only the icon, the label and the flag; it sends no event 20, so calling it from
     * outside cannot loop back into the player.
     */
    fun operateVideoFillView(isFushion: Boolean) {
        mVideoScreenSizeIV.setImageResource(if (isFushion) R.mipmap.video_screen_fill_selected else R.mipmap.video_screen_fill_normal)
        mVideoScreenSizeTV.text = if (isFushion) ResUtil.getString(R.string.video_screen_size_full) else ResUtil.getString(R.string.video_screen_size_fit)
        mIsFushion = isFushion
    }

    /** The player was locked or unlocked: a lock closes this panel. */
    fun setLocked(locked: Boolean) {
        if (locked) {
            hide()
        }
    }

    override fun configInfoFlag(): Int {
        return 1
    }

    override fun init(info: VideoInfo) {
        this.mInfo = info
    }

    /**
     * Order matters here: inflate before findViewById, and initListener last because it
     * dereferences the lateinit views bound above.
     */
    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.landscape_setting_controller, this)
        mCollectLL = findViewById(R.id.landscape_video_collect_ll)
        mCollectIV = findViewById(R.id.landscape_video_collect_iv)
        mCollectTV = findViewById(R.id.landscape_video_collect_tv)
        mVideoScreenSizeLL = findViewById(R.id.landscape_video_screen_size_ll)
        mVideoScreenSizeIV = findViewById(R.id.landscape_video_screen_size_iv)
        mVideoScreenSizeTV = findViewById(R.id.landscape_video_screen_size_tv)
        mWeiboLL = findViewById(R.id.landscape_weibo_share_ll)
        mWechatLL = findViewById(R.id.landscape_wechat_share_ll)
        mWechatCircleLL = findViewById(R.id.landscape_wechat_circle_ll)
        mQQLL = findViewById(R.id.landscape_qq_share_ll)
        mQQCircleLL = findViewById(R.id.landscape_qq_circle_share_ll)
        mVolumeSeekBar = findViewById(R.id.landscape_volume_seek_bar)
        mBrightSeekBar = findViewById(R.id.landscape_bright_seek_bar)
        // Draws the initial fit or fill look from the default flag.
        operateVideoFillView(mIsFushion)
        // Only a FragmentActivity host provides mAct and the view model; otherwise sharing and
        // notifyOperationChange are skipped.
        context?.let {
            if (it is FragmentActivity) {
                mAct = it
                mSeriesViewModel = ViewModelProvider(it).get(HanjuSeriesViewModel::class.java)
            }
        }
        initListener()
    }

    /**
     * Volume forwards every change, including ones the code makes itself: show sets progress with
     * fromUser false, and that still sends event 8. Brightness needs a user drag and a value of at
     * least 25, so 20 is ignored and 30 sends event 9.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            // brightness is only applied for user changes of at least 25
            R.id.landscape_bright_seek_bar -> if (fromUser && progress >= 25) {
                val bundle = Bundle()
                bundle.putInt("bright", progress)
                mCallback?.onEvent(9, bundle)
            }
            R.id.landscape_volume_seek_bar -> {
                val bundle = Bundle()
                // Float division maps progress 0..100 to 0.0..1.0, so 40 becomes 0.4f.
                bundle.putFloat("volume", (progress / 100.0f))
                mCallback?.onEvent(8, bundle)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Reports once when a drag ends, not on every progress step.
     */
    @SensorsDataInstrumented
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (seekBar.id) {
            R.id.landscape_bright_seek_bar -> VideoStatReporter.report(mInfo, "其他", "亮度")
            R.id.landscape_volume_seek_bar -> VideoStatReporter.report(mInfo, "其他", "音量")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }

    /**
     * Refreshes the controls from current system and database state each time the panel appears,
     * so changes made elsewhere show up.
     */
    override fun show() {
        super.show()
        // A system volume of 0.5 becomes progress 50. Setting progress here also fires
        // onProgressChanged and re-sends the volume event.
        mVolumeSeekBar.progress = (VolumeUtils.getVolume(context) * 100.0f).toInt()
        // Requires the context to be an Activity, because the cast throws otherwise; the
        // brightness value is passed to the bar unscaled.
        mBrightSeekBar.progress = BrightnessUtil.getBrightness(context as Activity).toInt()
        val dao = MyApplication.getRoomDatabase().favoriteSeriesDao
        val info = mInfo
        // Followed means the favorites DAO finds a row for this sid; the lookup runs on the
        // calling thread.
        mCollected = dao.findById(info?.sid ?: "") != null
        setCollectIV()
    }
}
