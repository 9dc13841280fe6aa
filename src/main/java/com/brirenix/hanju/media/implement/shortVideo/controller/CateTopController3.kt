/*
 * Builds the top bar of a video player overlay: it inflates a layout, routes the back button to
 * the activity and the cast, share and settings buttons to mCallback with numeric codes, and keeps
 * a battery indicator and a clock current through two broadcast receivers. initViews registers
 * both receivers on the view's context. init(info) later sets the title and subscribes this object
 * to the video view's lifecycle owner. That owner's ON_DESTROY unregisters the receivers, so init
 * must have run with a non-null owner for that cleanup to happen.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller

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
import com.brirenix.hanju.common.ViewSizeHelper
import com.brirenix.hanju.common.BatteryViewUpdater
import com.brirenix.hanju.logic.date.DateFormatUtil
import com.brirenix.hanju.common.ToastUtils2
import com.brirenix.hanju.common.ScreenUtils
import com.brirenix.hanju.youngmode.helper.YoungModeHelper
import com.brirenix.tv.controller.AbsTopController
import com.brirenix.tv.callback.ControllerCallback
import com.brirenix.tv.b.VideoInfo
import com.brirenix.tv.view.BaseVideoView
import com.ralmeza.common.base.analytics.EventTracker

/**
 * top controller for cate video
 */
class CateTopController3 : AbsTopController, LifecycleObserver {

    // view
    private lateinit var mTopLL: LinearLayout
    private lateinit var mBackRL: RelativeLayout
    private lateinit var mTitleTV: TextView
    private lateinit var mDlnaRL: RelativeLayout
    private lateinit var mShareRL: RelativeLayout
    private lateinit var mSettingRL: RelativeLayout
    private lateinit var mBatteryLevelTV: TextView
    private lateinit var mChargingIV: ImageView
    private lateinit var mTimeTV: TextView

    // 电池信息的广播接收者
    private var mBatteryBroadcastReceiver: BatteryBroadcastReceiver? = null
    // 时间广播
    private var mTimeBroadcastReceiver: TimeBroadcastReceiver? = null

    /**
     * A non-null value means this controller already observes this owner, so repeated init calls
     * do not add it again.
     */
    private var mLifecycleOwner: LifecycleOwner? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.short_video_top_controller_layout, this)
        mTopLL = findViewById(R.id.landscape_short_video_top_ll)
        mBackRL = findViewById(R.id.landscape_short_video_back_rl)
        mTitleTV = findViewById(R.id.landscape_short_video_title_tv)
        mDlnaRL = findViewById(R.id.landscape_short_video_dlna_rl)
        mShareRL = findViewById(R.id.landscape_short_video_share_rl)
        mSettingRL = findViewById(R.id.landscape_short_video_settings_rl)
        mBatteryLevelTV = findViewById(R.id.landscape_short_video_battery_tv)
        mChargingIV = findViewById(R.id.be_charging_iv)
        mTimeTV = findViewById(R.id.landscape_short_video_time_tv)
        // Set once here because ACTION_TIME_TICK only arrives at minute boundaries, so without
        // this the clock would stay blank for up to a minute.
        mTimeTV.text = DateFormatUtil.formatTime(System.currentTimeMillis())
        // The cast entry is hidden in every mode, while share and settings are hidden only in
        // young mode.
        mDlnaRL.visibility = View.GONE
        if (YoungModeHelper.isYoungMode()) {
            mShareRL.visibility = View.GONE
            mSettingRL.visibility = View.GONE
        }
        // Runs after every findViewById above, because the receivers write into mBatteryLevelTV,
        // mChargingIV and mTimeTV and must find them assigned.
        initListener()
        initBatteryReceiver()
        initTimeReceiver()
    }

    @SuppressLint("SetTextI18n")
    override fun init(info: VideoInfo) {
        initLifecycleOwner()
        mTitleTV.text = info.name
    }

    private fun initListener() {
        // This cast, like the multi-window checks below, relies on the view having been created
        // with an Activity context.
        mBackRL.setOnClickListener {
            (context as Activity).onBackPressed()
        }
        mDlnaRL.setOnClickListener {
            // Sends code 6 with no bundle and then logs the click event whether or not a callback
            // is set.
            mCallback?.let {
                it.onCallback(6, null)
            }
            EventTracker.onEvent(context, "airplay_clicked")
        }
        mShareRL.setOnClickListener {
            // In multi-window mode, share shows a toast and returns before callback code 7 is
            // sent.
            if (ScreenUtils.isInMultiWindowMode(context as Activity?)) {//如果是分屏模式
                ToastUtils2.showToast(R.string.multi_window_unsupport_share_tip)
                return@setOnClickListener
            }
            mCallback?.let {
                it.onCallback(7, Bundle())
            }
        }
        mSettingRL.setOnClickListener {
            if (ScreenUtils.isInMultiWindowMode(context as Activity?)) {//如果是分屏模式
                ToastUtils2.showToast(R.string.multi_window_unsupport_share_tip)
                return@setOnClickListener
            }
            // Settings sends code 102 with the string "video_setting" under "key" in its bundle.
            val bundle = Bundle()
            bundle.putString("key", "video_setting")
            mCallback?.let {
                it.onCallback(102, bundle)
            }
        }

    }

    /**
     * Only the first call that finds a non-null owner registers the observer; if the video view or
     * its owner is still null, a later init call tries again.
     */
    private fun initLifecycleOwner() {
        if (null == mLifecycleOwner) {
            mLifecycleOwner = ownerControllerVideoView?.lifecycleOwner
            mLifecycleOwner?.lifecycle?.addObserver(this)
        }
    }

    /**
     * The base class resizes first, then the top row is scaled to the video view's width and
     * height through ViewSizeHelper.
     */
    override fun resizeTopController(videoViewWidth: Int, videoViewHeight: Int) {
        super.resizeTopController(videoViewWidth, videoViewHeight)
        mTopLL.let {
            ViewSizeHelper.resizeView(it, videoViewWidth, videoViewHeight)
        }
    }

    private fun initBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is handed the current
        // battery state right after registering and the indicator fills in without waiting for a
        // change.
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryBroadcastReceiver = BatteryBroadcastReceiver()
        context.registerReceiver(mBatteryBroadcastReceiver, intentFilter)
    }

    /**
     * init time receiver
     *
     */
    private fun initTimeReceiver() {
        // ACTION_TIME_TICK is sent once a minute and only to receivers registered in code, which
        // is why it is registered here rather than in the manifest.
        val intentFilter = IntentFilter(Intent.ACTION_TIME_TICK)
        mTimeBroadcastReceiver = TimeBroadcastReceiver()
        context.registerReceiver(mTimeBroadcastReceiver, intentFilter)
    }

    /**
     * Unregisters both receivers from the same context they were registered with, then stops
     * observing so the owner no longer refers to this view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mBatteryBroadcastReceiver?.let {
            context.unregisterReceiver(it)
        }
        mTimeBroadcastReceiver?.let {
            context.unregisterReceiver(it)
        }
        mLifecycleOwner?.lifecycle?.removeObserver(this)
    }


    /**
     * 电池信息的广播接收者
     */
    inner class BatteryBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Hands each battery broadcast intent to BatteryViewUpdater together with the level
            // text and charging icon.
            BatteryViewUpdater.updateBatteryView(mBatteryLevelTV, mChargingIV, intent)
        }
    }

    // 通过广播形式更新时间
    inner class TimeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Ignores the intent's contents and reformats the current time, the same way initViews
            // first sets the clock.
            mTimeTV.text = DateFormatUtil.formatTime(System.currentTimeMillis())
        }
    }
}
