/*
 * A top bar for a landscape video player: it inflates its layout, binds its views and forwards
 * back, cast, download and settings taps to the Activity or to mCallback. Two broadcast receivers
 * keep the battery and clock readouts current. They are registered in initViews and unregistered
 * only by onDestroy, which runs only after init has attached this observer to the owning video
 * view's lifecycle. init(VideoInfo) builds the title and sets which buttons show. hideInDLNA and
 * show keep the cast and settings buttons hidden while mInDLNA is true.
 */
package com.brirenix.hanju.media.implement.base.controller

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.brirenix.hanju.R
import com.brirenix.hanju.common.BatteryViewUpdater
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.ViewSizeHelper
import com.brirenix.hanju.common.config.VipUtils
import com.brirenix.hanju.logic.date.DateFormatUtil
import com.brirenix.hanju.media.MediaUtils
import com.brirenix.hanju.model2.data.entity.dao.SeriesDao
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.common.ScreenUtils
import com.brirenix.hanju.youngmode.helper.YoungModeHelper
import com.brirenix.hanju.ui.widgets.MarqueeTextView
import com.brirenix.tv.controller.AbsTopController
import com.brirenix.tv.b.VideoInfo
import com.brirenix.tv.view.BaseVideoView
import com.ralmeza.common.base.analytics.EventTracker

class TopController : AbsTopController, LifecycleObserver{

    /**
     * Copied from info.local in init; setLocalVideoTVVisible reads it on every init and show.
     */
    private var mLocal:Boolean = false

    /**
     * Resolved lazily from the owning BaseVideoView; it stays null until init finds an owner, so
     * the receivers cannot be unregistered before then.
     */
    private var mLifecycleOwner: LifecycleOwner? = null

    /**
     * Kept as fields so onDestroy can unregister the same instances it registered.
     */
    private var mBatteryBroadcastReceiver:BatteryBroadcastReceiver? = null
    private var mTimeBroadcastReceiver: TimeBroadcastReceiver? = null

    private lateinit var mTopLL:LinearLayout

    private lateinit var mChargingIV :ImageView
    private lateinit var mBatteryRl :LinearLayout
    private lateinit var mLocalVideoTV:TextView
    private lateinit var mDlnaRL:RelativeLayout
    private lateinit var mBackRL:RelativeLayout
    private lateinit var mTitleTV:MarqueeTextView
    private lateinit var mBatterLevelTV :TextView
    private lateinit var mTimeTV: TextView
    private lateinit var mDownloadRL:RelativeLayout
    private lateinit var mSettingRL:RelativeLayout

    /**
     * Set only by hideInDLNA; init and show read it so a later refresh does not bring the cast or
     * settings buttons back while casting.
     */
    private var mInDLNA:Boolean = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews(){
        LayoutInflater.from(context).inflate(R.layout.media_controller_top, this)
        mTopLL = findViewById(R.id.landscape_top_ll)
        mBackRL = findViewById(R.id.landscape_back_rl)
        mLocalVideoTV = findViewById(R.id.landscape_local_video_tv)
        mTitleTV = findViewById(R.id.landscape_video_title_tv)
        mDlnaRL = findViewById(R.id.landscape_dlna_rl)
        mDownloadRL = findViewById(R.id.landscape_download_rl)
        mSettingRL = findViewById(R.id.landscape_settings_rl)
        mBatterLevelTV = findViewById(R.id.landscape_battery_tv)
        mChargingIV = findViewById(R.id.be_charging_iv)
        mTimeTV = findViewById(R.id.landscape_time_tv)
        mBatteryRl = findViewById(R.id.landscape_battery_ll)

        // ACTION_TIME_TICK fires only on minute boundaries, so the clock is filled once here;
        // otherwise it would stay blank until the next minute.
        mTimeTV.text = DateFormatUtil.getTimeFormat4(System.currentTimeMillis())

        initListener()
        initBatteryReceiver()
        initTimeReceiver()
    }

    /**
     * Cast taps send event code 6 with no data; download and settings taps send code 102 with a
     * Bundle whose "key" names the target. On a MIUI cutout device, those two show a toast instead
     * of sending. Each handler casts context to Activity, so the view must be hosted directly by
     * an Activity.
     */
    private fun initListener(){
        mBackRL.setOnClickListener {
            (context as Activity).onBackPressed()
        }
        mDlnaRL.setOnClickListener {
            mCallback?.onControllerEvent(6,null)
            EventTracker.onEvent(context, "airplay_clicked")
        }
        mDownloadRL.setOnClickListener {
            if(ScreenUtils.isMIUICutoutDevice(context as Activity)){
                ToastUtils2.show(R.string.alert_screen_for_full_screen)
            }else {
                val data = Bundle()
                data.putString("key", "download")
                mCallback?.onControllerEvent(102, data)
            }
        }
        mSettingRL.setOnClickListener {
            if (ScreenUtils.isMIUICutoutDevice(context as Activity)) {
                ToastUtils2.show(R.string.alert_screen_for_full_screen)
                return@setOnClickListener;
            }
            val data = Bundle()
            data.putString("key", "video_setting")
            mCallback?.onControllerEvent(102, data)
        }
    }

    private fun initBatteryReceiver(){
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and fills the readout without waiting for a change.
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryBroadcastReceiver = BatteryBroadcastReceiver()
        context.registerReceiver(mBatteryBroadcastReceiver, intentFilter)
    }

    private fun initTimeReceiver(){
        // ACTION_TIME_TICK can only be received by a receiver registered in code, not one declared
        // in the manifest.
        val intentFilter = IntentFilter(Intent.ACTION_TIME_TICK)
        mTimeBroadcastReceiver = TimeBroadcastReceiver()
        context.registerReceiver(mTimeBroadcastReceiver, intentFilter)
    }

    private fun setLocalVideoTVVisible(){
        if(mLocal){
            mLocalVideoTV.visibility = View.VISIBLE
        }else{
            mLocalVideoTV.visibility = View.GONE
        }
    }

    /**
     * INVISIBLE keeps the buttons' layout space, so the title does not shift when casting starts
     * or stops. Young mode then forces settings to GONE whatever the DLNA state.
     */
    override fun hideInDLNA(isInDLNA: Boolean) {
        super.hideInDLNA(isInDLNA)
        this.mInDLNA = isInDLNA
        if (mInDLNA) {
            mDlnaRL.visibility = View.INVISIBLE
            mSettingRL.visibility = View.INVISIBLE
        } else {
            mDlnaRL.visibility = View.VISIBLE
            mSettingRL.visibility = View.VISIBLE
        }
        if (YoungModeHelper.isYoungModeOn()) {
            mSettingRL.visibility = View.GONE
        }
    }

    /**
     * Runs its body once; if the video view or its lifecycleOwner is null, the field stays null
     * and the next init tries again.
     */
    private fun initLifecycleOwner(){
        if (mLifecycleOwner == null) {
            val ownerView: BaseVideoView? = ownerControllerVideoView
            mLifecycleOwner = ownerView?.lifecycleOwner
            mLifecycleOwner?.lifecycle?.addObserver(this)
        }
    }

    /**
     * The null checks guard against a receiver that was never created; the observer is removed so
     * the lifecycle does not keep this view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        if(mBatteryBroadcastReceiver != null){
            context.unregisterReceiver(mBatteryBroadcastReceiver)
        }
        if(mTimeBroadcastReceiver != null){
            context.unregisterReceiver(mTimeBroadcastReceiver)
        }
        mLifecycleOwner?.lifecycle?.removeObserver(this)
    }

    @SuppressLint("SetTextI18n")
    override fun init(info: VideoInfo) {
        initLifecycleOwner()

        mLocal = info.local
        setLocalVideoTVVisible()

        // seriesNo picks the label format: below 10000 (for example 12) uses play_series_no, and
        // 10000 or above uses play_variety_series_no. A value of 0 leaves no label at all.
        val description = info.seriesNo
        var remarkStr:String
        if(description < 10000 ){
            remarkStr = String.format(ResUtil.getStringValue(R.string.play_series_no), description)
        }else{
            remarkStr = String.format(ResUtil.getStringValue(R.string.play_variety_series_no), description)
        }
        var title = info.title
        if (description == 0) {
            remarkStr = ""
        }
        val section = info.episodeNames
        val pos = info.episodeIndex
        // episodeIndex must be a valid index into episodeNames. A null entry becomes an empty
        // string so the title never shows "null".
        var title2 = section[pos]
        title2 = if (title2 == null) "" else title2
        // Series types 1, 4, 5, 6 and 7 get the episode name too. For example, title "A", seriesNo
        // 3 and episode "B" give "A <label> B"; with seriesNo 0 this becomes "A  B" with two
        // spaces. Other types add only the label, and single videos keep the bare title.
        val type = SeriesDao.getSeriesType(info.seriesId)
        //这些类型的标题附带分集名称
        when(type){
            1,
            4,
            6,
            5,
            7 -> {
                title = "$title $remarkStr $title2"
            }
            else ->{
                if(!MediaUtils.isSingleVideo(info.seriesId)){
                    title = "$title $remarkStr"
                }
            }
        }
        mTitleTV.text = title

        // Download shows only if VipUtils allows downloads, videoState is non-empty and young mode
        // is off. Any one of these hides it with GONE.
        var isShowDownload = true
        if(VipUtils.isDownloadDisabled()){
            isShowDownload = false
        }else if(info.videoState.size == 0){
            isShowDownload = false
        }

        //青少年模式下不显示下载按钮
        if (YoungModeHelper.isYoungModeOn()) {
            isShowDownload = false
        }

        if(isShowDownload){
            mDownloadRL.visibility = View.VISIBLE
        }else{
            mDownloadRL.visibility = View.GONE
        }

        //非分片播放
        if (!info.extras.getBoolean("extra_video_pieces", false) && !mInDLNA) {
            mDlnaRL.visibility = View.VISIBLE
        } else {
            mDlnaRL.visibility = View.GONE
        }
    }

    /**
     * Each show re-applies the local label and, while in DLNA, hides cast and settings again. It
     * never makes them visible.
     */
    override fun show() {
        super.show()
        setLocalVideoTVVisible()
        if(mInDLNA){
            mDlnaRL.visibility = View.INVISIBLE
            mSettingRL.visibility = View.INVISIBLE
        }
    }

    override fun resizeTopController(videoViewWidth: Int, videoViewHeight: Int) {
        super.resizeTopController(videoViewWidth, videoViewHeight)
        // The inner row is sized to the video view's current width and height after the base class
        // has resized itself.
        ViewSizeHelper.resizeView(mTopLL, videoViewWidth, videoViewHeight)
    }

    inner class BatteryBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // BatteryViewUpdater reads the level and charging state from the sticky intent into
            // the two outer views.
            BatteryViewUpdater.setBatterInfo(mBatterLevelTV, mChargingIV, intent)
        }
    }

    inner class TimeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Fires once a minute, so the shown time can lag the real clock by up to a minute
            // after a manual time change.
            mTimeTV.text = DateFormatUtil.getTimeFormat4(System.currentTimeMillis())
        }
    }
}
