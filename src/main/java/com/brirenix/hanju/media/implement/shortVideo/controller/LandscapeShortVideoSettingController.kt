/*
 * Landscape short-video settings panel that turns taps on collect, screen-size and report, and
 * drags on the volume and brightness bars, into control events sent through mCallback. initViews
 * inflates the layout and wires listeners; init reads the video item, author and tags from the
 * VideoInfo extras; show refreshes the bars and collect icon from device and cache state. The
 * collected and videoFillView fields mirror the UI: handlers flip them, then update icons, the
 * collect cache and the player. Views are lateinit, so initViews must run before init, show or any
 * click.
 */
package com.brirenix.hanju.media.implement.shortVideo.controller

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.brirenix.hanju.R
import com.brirenix.hanju.app.UserSession
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.net.bean.AuthorInfo
import com.brirenix.hanju.model.net.bean.VideoTag
import com.brirenix.hanju.data.cache.CollectStateCache
import com.brirenix.hanju.r.VideoStatReporter
import com.brirenix.hanju.report.page.PageSourceHelper
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.tv.BrightnessUtil
import com.brirenix.tv.VolumeUtils
import com.brirenix.tv.controller.base.BaseController
import com.brirenix.tv.b.VideoInfo

class LandscapeShortVideoSettingController : BaseController, SeekBar.OnSeekBarChangeListener {

    /**
     * Whether the video fills the screen instead of fitting with black bars; toggled by the
     * screen-size button and sent to the player with event code 20.
     */
    private var videoFillView = false

    /**
     * Re-read from CollectStateCache in both init and show rather than kept across shows.
     */
    private var collected = false

    private lateinit var collectLayout: LinearLayout
    private lateinit var collectIcon: ImageView
    private lateinit var screenSizeLayout: LinearLayout
    private lateinit var screenSizeIcon: ImageView
    private lateinit var screenSizeText: TextView
    private lateinit var reportLayout: LinearLayout
    private lateinit var volumeSeekBar: SeekBar
    private lateinit var brightSeekBar: SeekBar

    private var hotVideoItem: HotVideoItem? = null
    private var authorInfo: AuthorInfo? = null
    private var verticalFullScreen = false
    private var videoTags: ArrayList<VideoTag>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun configInfoFlag(): Int {
        return 1
    }

    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.landscape_short_video_setting_controller, this)
        collectLayout = findViewById(R.id.landscape_short_video_collect_ll);
        collectIcon = findViewById(R.id.landscape_short_video_collect_iv);
        val collectText: TextView = findViewById(R.id.landscape_short_video_collect_tv);
        screenSizeLayout = findViewById(R.id.landscape_short_video_screen_size_ll);
        screenSizeIcon = findViewById(R.id.landscape_short_video_screen_size_iv);
        screenSizeText = findViewById(R.id.landscape_short_video_screen_size_tv);
        reportLayout = findViewById(R.id.landscape_short_video_report_ll);
        volumeSeekBar = findViewById(R.id.landscape_short_video_volume_seek_bar);
        brightSeekBar = findViewById(R.id.landscape_short_video_bright_seek_bar);
        // Syncs icon and label with the current videoFillView, which starts false.
        operateVideoFillView(videoFillView);
        initListener();
    }

    override fun init(info: VideoInfo) {
        val bundle = info.extras
        hotVideoItem = bundle.getSerializable("extra_video") as HotVideoItem?
        collected = CollectStateCache.isCollected(hotVideoItem?.gvid);
        // Touches collectIcon, so views must already be inflated when init is called.
        setLike(collected)

        // True only when the config value is exactly 1; a missing bridge or config yields null or
        // the default 0, so false. Selects which report call videoOperateStat makes.
        verticalFullScreen = ownerControllerVideoView?.videoBridge?.getVideoConfig()?.getValue("config_video_page_from", 0) == 1
        authorInfo = info.extras.getSerializable("extra_author") as? AuthorInfo
        // 从播放类携带过来的标签
        videoTags = ownerControllerVideoView?.videoBridge?.getVideoInfo()?.extras?.getSerializable("extra_video_tags") as? ArrayList<VideoTag>;
    }



    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            R.id.landscape_short_video_volume_seek_bar -> {
                val bundle = Bundle()
                // Progress is divided by 100, e.g. 45 is sent as 0.45. fromUser is not checked
                // here, so the programmatic set in show also emits event 8.
                bundle.putFloat("volume", progress / 100f);
                mCallback?.onControlEvent(8, bundle);
            }
            R.id.landscape_short_video_bright_seek_bar -> {
                // Only user drags at 25 or above are forwarded; programmatic updates from show and
                // lower values send nothing.
                if(fromUser && progress >= 25){
                    val bundle = Bundle()
                    bundle.putInt("bright", progress);
                    mCallback?.onControlEvent(9, bundle);
                }
            }

        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    private fun initListener() {
        screenSizeLayout.setOnClickListener {
            val sP = if (videoFillView) "" else ""
            videoOperateStat(sP)
            // 设置全屏还是黑边
            val bundle = Bundle()
            // Flipped before building the bundle so it carries the new mode, while the stat call
            // above sees the old one.
            videoFillView = !videoFillView
            bundle.putBoolean("video_fill_view", videoFillView)
            operateVideoFillView(videoFillView)
            mCallback?.onControlEvent(20, bundle)
        }
        // 收藏
        collectLayout.setOnClickListener {
            val s = if (collected) "" else ""
            videoOperateStat(s)
            // When logged out, a tap only reports the stat and asks for login; collected stays
            // unchanged.
            if (UserSession.isLogin()) {
                collected = !collected
                collect(collected)
            } else {
                // 跳去登录页面
                startLogin()
            }
        }
        // 举报
        reportLayout.setOnClickListener {
            val bundle = Bundle()
            // Report and login requests both use event -1, told apart by the integer put in the
            // bundle.
            bundle.putInt("", 1023)
            mCallback?.onControlEvent(-1, bundle);
        }
        volumeSeekBar.setOnSeekBarChangeListener(this);
        brightSeekBar.setOnSeekBarChangeListener(this);
    }



    override fun show() {
        super.show()
       // Scales the volume fraction to progress, e.g. 0.45 becomes 45, the inverse of the division
       // in onProgressChanged.
       volumeSeekBar.progress = (VolumeUtils.getVolume(context) * 100).toInt()
        // Casts context, so the panel must be created with an Activity as its context.
        brightSeekBar.progress = BrightnessUtil.getBrightness(context as Activity).toInt();
        collected = CollectStateCache.isCollected(hotVideoItem?.gvid)
        setLike(collected)
    }

    private fun collect(collected: Boolean) {

        // Without an item there is nothing to store, so it returns before touching the cache or
        // the icon.
        val item = hotVideoItem ?: return
        if (collected) {
            CollectStateCache.addCollect(item, "player");
        }else{
            CollectStateCache.removeCollect(item)
        }
        // Reads the field, which the only caller passes in as the parameter, so both hold the same
        // value.
        setLike(this.collected);
    }

    fun operateVideoFillView(videoFillView: Boolean) {
        screenSizeIcon.setImageResource(if (videoFillView) R.mipmap.video_screen_fill_selected else R.mipmap.video_screen_fill_normal)
        screenSizeText.text = if (videoFillView) ResUtil.getString(R.string.video_screen_size_full) else ResUtil.getString(R.string.video_screen_size_fit)
        // Also stores the value, so a call from outside changes where the next screen-size toggle
        // starts.
        this.videoFillView = videoFillView
    }

    private fun videoOperateStat(sP: String) {
        // Vertical full-screen entries report with the author uid; other entries report without
        // it.
        if (verticalFullScreen) {
            VideoStatReporter.reportVerticalVideoOperate(hotVideoItem, authorInfo?.uid, videoTags, sP)
        } else {
            VideoStatReporter.reportVideoOperate(hotVideoItem, videoTags, sP)
        }
    }

    private fun setLike(collected: Boolean) {
        val iconRes = if (collected) R.mipmap.short_video_collected_icon else R.mipmap.short_video_collect_icon
        collectIcon.setImageResource(iconRes)
    }




    private fun startLogin() {

        val bundle = Bundle()
        bundle.putInt("", 1003)
        bundle.putString("from", PageSourceHelper.buildSource("", ""))
        mCallback?.onControlEvent(-1, bundle)

    }
}
