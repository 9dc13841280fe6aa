/*
 * Overlays a tapped scrolling comment with a copy of its text and like and blast buttons, sends
 * the chosen action to a server, and then restores the comment. putExtras finds the tapped
 * BaseDanmaku through the HJDanmakuView, blanks its text in the stream and places this view over
 * its row. show plays a scale-in while the text copy slides in from the comment's screen position.
 * One Handler schedules the hide: after 5300 ms by default, 1700 ms after a like, or a 500 ms
 * blast GIF followed by a fade. Each hide path ends in showDanmakuText, which redraws the comment
 * and makes the controller invisible again; requests only run once init has created the coroutine
 * scope.
 */
package com.brirenix.hanju.media.implement.base.controller

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.brirenix.hanju.R
import com.brirenix.hanju.app.MyApplication
import com.brirenix.hanju.common.AppDispatchers
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ImageSizer
import com.brirenix.hanju.media.api.DanmakuApi
import com.brirenix.hanju.media.danmaku.DanmakuScopeCoroutines
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuV3
import com.brirenix.hanju.danmaku.DanmakuSettings
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView
import com.brirenix.hanju.model2.data.bean.DanmakuOperationBean
import com.brirenix.hanju.model2.data.entity.dao.DanmakuOperationDao
import com.brirenix.hanju.model2.data.entity.dao.DanmakuDislikeStore
import com.brirenix.hanju.model2.ServiceFactory
import com.brirenix.hanju.r.VideoStatReporter
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.tv.controller.base.BaseController
import com.brirenix.tv.b.VideoInfo
import com.ralmeza.common.base.analytics.EventTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import master.flame.danmaku.danmaku.model.BaseDanmaku
import org.litepal.LitePalApplication
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

/**
 * 点赞弹幕控制器
 */
class DanmakuLikeController : BaseController, View.OnClickListener, LifecycleObserver {
    /**
     * show() waits the default display time plus the show animation time, so the full 5000 ms of
     * display starts after the 300 ms scale-in.
     */
    companion object {

        /**
         * 控制器显示时长（ms）
         */
        private const val CONTROLLER_DEFAULT_DISPLAY_TIME_MS = 5000L

        /**
         * 弹幕点击[点赞]按钮控制器显示隐藏时长（ms）
         */
        private const val CONTROLLER_AFTER_CLICK_LIKE_DISPLAY_TIME_MS = 1700L

        /**
         * 弹幕点击[爆炸]按钮控制器显示隐藏时长(ms)
         */
        private const val CONTROLLER_AFTER_CLICK_BLAST_DISPLAY_TIME_MS = 500L

        /**
         * 控制器显示动画时长（ms）
         */
        private const val CONTROLLER_SHOW_ANIMATION_DURATION_MS = 300L

        /**
         * 控制器隐藏动画时长（ms）
         */
        private const val CONTROLLER_HIDE_ANIMATION_DURATION_MS = 250L

        /**
         * 控制器爆炸隐藏动画时长（ms）
         */
        private const val CONTROLLER_BLAST_HIDE_ANIMATION_DURATION_MS = 400L
    }

    private lateinit var mDanmakuRootRL: RelativeLayout
    private lateinit var mDanmakuLL: LinearLayout
    /**
     * Holds the second copy of the comment text, which slides between the comment's on-screen
     * position and the controller in both the show and hide animations.
     */
    private lateinit var mDanmakuTranslateContentLL: LinearLayout
    private lateinit var mDanmakuTranslateContentTV: TextView

    private lateinit var mLikeLL: LinearLayout
    private lateinit var mDisLikeLL: LinearLayout

    private lateinit var mDanmakuContentTV: TextView
    private lateinit var mLikeAndDislikeLL: LinearLayout
    private lateinit var mLikeIV: ImageView
    private lateinit var mLikeCountTV: TextView

    private lateinit var mBlastIV: GifImageView

    /**
     * The danmaku view, the tapped item and its server bean are read again on every putExtras and
     * stay null when the bundle has no usable event.
     */
    private var mDanmakuView: HJDanmakuView? = null
    /**
     * Taken from the danmaku's obj only when it is a Long; it keys DanmakuDislikeStore records,
     * request bodies and report entries.
     */
    private var mDanmakuTag: Long? = null
    private var mSvrDanmakuV3: SvrDanmakuV3? = null
    private var mLifecycleOwner: LifecycleOwner? = null
    private var mMainScope: CoroutineScope? = null
    private var mBaseDanmaku: BaseDanmaku? = null
    private var mDanmakuScopeCoroutines: DanmakuScopeCoroutines? = null
    private var mDanmakuOperationDao: DanmakuOperationDao? = null

    private var mDanmakuContent: String = ""
    private var mDanmakuTextSize = 14F
    private var mDanmakuLikeCount = 0

    /**
     * Vertical bounds of the tapped comment, used to centre the controller on its row.
     */
    private var mDanmakuTop = 0F
    private var mDanmakuBottom = 0F

    /**
     * Stream time and left edge recorded when the show animation starts; startHideAnimation
     * compares them with the values at hide time to estimate how fast the comment scrolls.
     */
    private var mStartShowTime: Long = 0
    private var mEndShowTime: Long = 0

    private var mStartShowLeft: Float = 0F
    private var mEndShowLeft: Float = 0F

    /**
     * Picks which endpoint pair the requests use; init overwrites it from the video extras, and an
     * unrecognised value makes both requests yield null without a call.
     */
    private var mApiStyle = "hanju"
    private var mPid = ""

    private var mHandler: Handler? = null
    private var mShowAnimation: ScaleAnimation? = null
    private var mHideAnimation: ScaleAnimation? = null
    private var mBlastHideAnimation: AlphaAnimation? = null

    private var mVideoInfo: VideoInfo? = null

    /**
     * Cleared by the blast button so the blast runs once and background taps cannot start the
     * regular hide over it; setControllerInfo sets it again for the next comment.
     */
    private var mCanClickHide = true
    /**
     * Set while a like request is pending so that repeated taps send and report only once; the
     * request coroutine clears it after a result.
     */
    private var mHasClickLike = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 添加“踩”的弹幕
     */
    private fun addDisLikeDanmaku() {
        // Nothing is sent when the tag is null; otherwise the fixed action code and the tag go to
        // mCallback under the keys shown.
        mDanmakuTag?.let {
            val bundle = Bundle()
            bundle.putInt("def", 1022)
            bundle.putLong("danmaku_tag", it)
            mCallback?.onAction(-1, bundle)
        }
    }

    /**
     * 调整"点赞"、“踩”控制器显示参数
     */
    @SuppressLint("SetTextI18n")
    private fun adjustControllerParams() {
        val lp = mDanmakuRootRL.layoutParams

        // 控制器高度
        val danmakuTextSizePx = ImageSizer.dpToPx(mDanmakuTextSize)
        val controllerMinHeightPx = ResUtil.getDimension(R.dimen.danmaku_controller_min_height).toInt()
        val paddedTextHeightPx = danmakuTextSizePx +
                ResUtil.getDimension(R.dimen.danmaku_controller_height_padding).toInt()
        // The height is the larger of the padded text height and the minimum: for example, 42 px
        // of text plus 12 px of padding gives 54, which beats a 40 px minimum.
        if (paddedTextHeightPx >= controllerMinHeightPx) {
            lp.height = paddedTextHeightPx
        } else {
            lp.height = controllerMinHeightPx
        }

        // 控制器位置
        val controllerLayoutParams = lp as ViewGroup.MarginLayoutParams
        // Centres the controller on the comment row: top 100, bottom 140 and height 54 give 100 +
        // 20 − 27 = 93. The cast requires the parent to supply margin layout params.
        controllerLayoutParams.topMargin = (mDanmakuTop + (mDanmakuBottom - mDanmakuTop) / 2F -
                lp.height / 2F).toInt()

        mDanmakuRootRL.layoutParams = lp

        // 调整弹幕文本控件最大宽度
        post(object : Runnable {
            // Posted so that it runs after layout, when this view and the button group have
            // measured widths. For example, a width of 1000, gap dimensions of 14 and 18 px (64 px
            // in total) and buttons 200 wide cap both text views at 736 px.
            override fun run() {
                val textMaxWidth = width - (ResUtil.getDimension(R.dimen.gap_14) * 2f +
                        ResUtil.getDimension(R.dimen.gap_18) * 2f).toInt() - mLikeAndDislikeLL.width

                val textMaxWidthInt = textMaxWidth
                mDanmakuContentTV.maxWidth = textMaxWidthInt
                mDanmakuTranslateContentTV.maxWidth = textMaxWidthInt
            }
        })
    }

    /**
     * 获取控制器所需参数
     */
    private fun getExtras(bundle: Bundle?) {
        if (bundle == null) {
            return
        }

        // The danmaku view is looked up by id through the parent hierarchy, and the first item
        // under the stored touch event becomes the tapped comment.
        val playEvent: MotionEvent? = bundle.getParcelable("danmaku_event")
        mDanmakuView = findViewInParent(R.id.web_vod_as_controller_widget) as HJDanmakuView?
        mBaseDanmaku = mDanmakuView?.getDanmakusAt(playEvent)?.first()
        // The as? casts yield null instead of throwing when the tag is another type or obj is not
        // a Long.
        mSvrDanmakuV3 = mBaseDanmaku?.getTag() as? SvrDanmakuV3
        mDanmakuTag = mBaseDanmaku?.obj as? Long

        // 弹幕文本
        mDanmakuContent = mBaseDanmaku?.text?.toString() ?: ""

        // 弹幕字号 * 弹幕缩放比例
        mDanmakuTextSize = (mBaseDanmaku?.textSize
                ?: mDanmakuTextSize) * DanmakuSettings.textScale()

        // 弹幕位置
        mDanmakuTop = mBaseDanmaku?.top ?: 0F
        mDanmakuBottom = mBaseDanmaku?.bottom ?: 0F

        // 弹幕点赞数量
        mDanmakuLikeCount = mSvrDanmakuV3?.lc ?: 0
    }

    /**
     * 隐藏弹幕文本
     */
    private fun hideDanmakuText() {
        // Blanks the comment's text and redraws only that item, so just the controller's copy
        // shows while it is visible; showDanmakuText puts the text back.
        mBaseDanmaku?.text = ""
        mDanmakuView?.invalidateDanmaku(mBaseDanmaku, false)
    }

    /**
     * 初始化控制器动画：弹出、收起、点击爆炸
     */
    private fun initAnimation() {

        // Grows from zero about the view's centre; its end state matches normal size, so no
        // fillAfter is set.
        mShowAnimation = ScaleAnimation(
            0f, 1f, 0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        mShowAnimation?.duration = CONTROLLER_SHOW_ANIMATION_DURATION_MS

        mHideAnimation = ScaleAnimation(
            1f, 0f, 1f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        mHideAnimation?.duration = CONTROLLER_HIDE_ANIMATION_DURATION_MS
        // fillAfter keeps the collapsed state after the 250 ms run until the listener makes the
        // whole controller invisible.
        mHideAnimation?.fillAfter = true
        mHideAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            // The scale-out hide path ends here, so the comment text is restored only once the
            // controller has visually gone.
            override fun onAnimationEnd(animation: Animation?) {
                // 动画消失结束后显示弹幕文本
                showDanmakuText()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })

        // The fade targets the whole root, so the blast GIF fades together with the rest of the
        // controller.
        mBlastHideAnimation = AlphaAnimation(1f, 0f)
        mBlastHideAnimation?.duration = CONTROLLER_BLAST_HIDE_ANIMATION_DURATION_MS
        mBlastHideAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // 爆炸消失结束后显示弹幕文本
                showDanmakuText()
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
    }

    /**
     * 初次注册生命周期监听器
     */
    private fun initLifecycleOwner() {
        // Only the first call with a found owner registers the observer; the coroutine helper is
        // created only when an owner exists.
        if (mLifecycleOwner == null) {
            mLifecycleOwner = getOwnerControllerVideoView()?.lifecycleOwner
            mLifecycleOwner?.lifecycle?.addObserver(this)
            mMainScope = MainScope()
            mLifecycleOwner?.let {
                mDanmakuScopeCoroutines = DanmakuScopeCoroutines(it)
            }
        }
    }

    override fun configInfoFlag(): Int {
        return 1
    }

    /**
     * The order matters: getExtras fills the fields that setControllerInfo binds and
     * adjustControllerParams measures, and all three need the lateinit views from initViews.
     */
    override fun putExtras(bundle: Bundle?) {
        super.putExtras(bundle)

        getExtras(bundle)
        setControllerInfo()
        adjustControllerParams()
    }


    /**
     * Starts invisible: show makes it visible through the base class, and showDanmakuText returns
     * it to INVISIBLE. Handler() binds to the looper of the thread that runs this, and every
     * delayed Runnable later runs there.
     */
    override fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.ac_danmaku_like_controller, this)

        mDanmakuRootRL = findViewById(R.id.danmaku_root_rl)
        mDanmakuLL = findViewById(R.id.danmaku_ll)
        mDanmakuTranslateContentLL = findViewById(R.id.danmaku_translate_content_ll)
        mDanmakuTranslateContentTV = findViewById(R.id.danmaku_translate_content_tv)
        mDanmakuContentTV = findViewById(R.id.danmaku_content_tv)

        mLikeAndDislikeLL = findViewById(R.id.danmaku_like_and_dislike_ll)
        mLikeLL = findViewById(R.id.danmaku_like_ll)
        mLikeIV = findViewById(R.id.danmaku_like_iv)
        mLikeCountTV = findViewById(R.id.danmaku_like_count_tv)
        mDisLikeLL = findViewById(R.id.danmaku_dislike_ll)

        mBlastIV = findViewById(R.id.danmaku_blast_iv)

        visibility = INVISIBLE

        mDanmakuOperationDao = MyApplication.getRoomDatabase().danmakuOperationDao

        mHandler = Handler()
        initAnimation()
        initListener()
    }

    /**
     * 初始化监听器
     */
    private fun initListener() {
        // Background taps go to onClick, which hides at once unless a blast has started.
        setOnClickListener(this)
        // A like goes ahead only when the store holds no type 0 record for this tag and no like
        // request is pending.
        mLikeLL.setOnClickListener {
            // 点赞动画、点赞动作只执行一回
            if (DanmakuDislikeStore.find(mDanmakuTag, 0) == null
                && !mHasClickLike
            ) {
                // 使用mHasClickLike控制一次点击，请求结束前点赞事件只上报一次
                mHasClickLike = true

                // Drops the pending default hide before scheduling the shorter 1700 ms one, so
                // only one hide schedule is active.
                releaseAnimation()
                // 点赞动画时长
                mHandler?.postDelayed(mControllerDisplayRunnable,
                    CONTROLLER_AFTER_CLICK_LIKE_DISPLAY_TIME_MS
                )

                // 请求点赞弹幕网络请求
                requestDanmakuLike()

                // 显示点赞状态
                setDanmakuClickLikeInfo()

                EventTracker.track(LitePalApplication.getContext(), "danmu_liked")
                VideoStatReporter.report(mVideoInfo, listOf(mDanmakuTag.toString()), "点赞", mApiStyle)
            }
        }
        // Swaps the buttons for the GIF and cancels the pending hide. After 500 ms it starts the
        // 400 ms fade, so the controller is gone about 900 ms after the tap.
        mDisLikeLL.setOnClickListener {
            // 同一条弹幕只能爆炸一回
            if (!mCanClickHide) {
                return@setOnClickListener
            }
            mCanClickHide = false

            mLikeAndDislikeLL.visibility = View.GONE
            mBlastIV.visibility = View.VISIBLE

            releaseAnimation()

            // 初始化爆炸GIF动画
            mBlastIV.setImageDrawable(
                GifDrawable(
                    context.resources,
                    R.drawable.svg_anim_danmaku_blast
                )
            )
            // 爆炸动画时长
            mHandler?.postDelayed(mBlastHideRunnable, CONTROLLER_AFTER_CLICK_BLAST_DISPLAY_TIME_MS)

            // 请求点踩弹幕网络请求
            requestDanmakuDisLike()

            EventTracker.track(LitePalApplication.getContext(), "danmu_bombed")
            VideoStatReporter.report(mVideoInfo, listOf(mDanmakuTag.toString()), "炸掉", mApiStyle)
        }
    }

    /**
     * 释放动画资源
     */
    private fun releaseAnimation() {
        // Removes both pending Runnables and clears animations on the three animated views; show,
        // hide, both buttons and teardown call it first so old schedules cannot overlap new ones.
        mHandler?.removeCallbacks(mControllerDisplayRunnable)
        mHandler?.removeCallbacks(mBlastHideRunnable)
        mShowAnimation?.cancel()
        mHideAnimation?.cancel()
        mHideAnimation?.cancel()
        mDanmakuTranslateContentLL.clearAnimation()
        mDanmakuLL.clearAnimation()
        mDanmakuRootRL.clearAnimation()
    }

    /**
     * 请求“踩”弹幕接口
     */
    private fun requestDanmakuDisLike() {
        // The tag is captured before launch so the result applies to the blasted comment even if
        // putExtras has since moved the controller to another one.
        val danmakuTag = mDanmakuTag
        mMainScope?.launch(Dispatchers.Main) {
            val result = when (mApiStyle) {
                "hanju" -> {
                    AppDispatchers.withIo {
                        val operationBean = DanmakuOperationBean(mPid, danmakuTag)
                        val api = ServiceFactory.create(DanmakuApi::class.java)
                        api.hanjuDislike(operationBean)
                    }
                }
                "paragraph" -> {
                    AppDispatchers.withIo {
                        val operationBean = DanmakuOperationBean(mPid, danmakuTag)
                        val api = ServiceFactory.create(DanmakuApi::class.java)
                        api.paragraphDislike(operationBean)
                    }
                }
                else -> null
            }

            if (result != null) {
                if (result.rescode == 0) {
                    // addDisLikeDanmaku reads mDanmakuTag, so the field briefly points at the
                    // captured tag and is then restored to the comment now shown. A type 1 record
                    // is saved only when rescode is 0.
                    val shownTag = mDanmakuTag
                    mDanmakuTag = danmakuTag
                    addDisLikeDanmaku()
                    mDanmakuTag = shownTag
                    DanmakuDislikeStore.save(danmakuTag, 1)
                }
            }
        }
    }

    /**
     * 请求“点赞”弹幕接口
     */
    private fun requestDanmakuLike() {
        // Tag, bean and count are captured at tap time. When rescode is 0, the bean's lc becomes
        // that count plus one (7 becomes 8), and a type 0 record makes setDanmakuLikeInfo show the
        // liked style and blocks further likes.
        val danmakuTag = mDanmakuTag
        val svrDanmaku = mSvrDanmakuV3
        val likeCount = mDanmakuLikeCount
        mMainScope?.launch(Dispatchers.Main) {
            val result = when (mApiStyle) {
                "hanju" -> {
                    AppDispatchers.withIo {
                        val operationBean = DanmakuOperationBean(mPid, danmakuTag)
                        val api = ServiceFactory.create(DanmakuApi::class.java)
                        api.hanjuLike(operationBean)
                    }
                }
                "paragraph" -> {
                    AppDispatchers.withIo {
                        val operationBean = DanmakuOperationBean(mPid, danmakuTag)
                        val api = ServiceFactory.create(DanmakuApi::class.java)
                        api.paragraphLike(operationBean)
                    }
                }

                else -> {
                    null
                }
            }

            if (result != null) {
                if (result.rescode == 0) {
                    // 更新点赞弹幕数量
                    svrDanmaku?.lc = (likeCount + 1)
                    DanmakuDislikeStore.save(danmakuTag, 0)
                }
            }

            // Cleared after any returned result, success or not, so a failed like can be tried
            // again.
            mHasClickLike = false
        }
    }

    /**
     * 启动爆炸隐藏动画
     */
    private val mBlastHideRunnable = Runnable {
        // Fades the root once the blast GIF has played for 500 ms; the fade's listener then
        // restores the comment.
        mDanmakuRootRL.startAnimation(mBlastHideAnimation)
    }

    /**
     * 启动控制器隐藏动画
     */
    private val mControllerDisplayRunnable = Runnable {
        // Shared by the default timer, the timer after a like and background taps.
        startHideAnimation()
    }

    /**
     * 设置控制器信息
     */
    private fun setControllerInfo() {
        // Resets both click guards and undoes the GIF swap from a previous blast, because the same
        // view is reused for each tapped comment.
        mCanClickHide = true
        mHasClickLike = false
        mLikeAndDislikeLL.visibility = View.VISIBLE
        mBlastIV.visibility = View.GONE
        mBlastIV.setImageDrawable(null)

        mDanmakuContentTV.text = mDanmakuContent
        mDanmakuContentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuTextSize)
        mDanmakuTranslateContentTV.text = mDanmakuContent
        mDanmakuTranslateContentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDanmakuTextSize)

        setDanmakuLikeInfo()
    }

    /**
     * 设置点赞弹幕点击状态
     */
    private fun setDanmakuClickLikeInfo() {
        // Shows the liked state at once, before the server answers: the animated icon, the
        // highlight colour and the count plus one (0 becomes 1).
        mLikeIV.setImageDrawable(GifDrawable(context.resources, R.drawable.svg_anim_danmaku_like))
        mLikeCountTV.setTextColor(ColorUtils.getColor(R.color.yellow_color))
        if (mDanmakuLikeCount == 0) {
            mLikeCountTV.text = ResUtil.getString(R.string.like)
        }
        mLikeCountTV.text = NumberFormatter.format(mDanmakuLikeCount + 1)
    }

    /**
     * 设置点赞弹幕颜色
     */
    private fun setDanmakuLikeInfo() {
        // 是否点赞弹幕
        if (DanmakuDislikeStore.find(
                mDanmakuTag,
                0
            ) != null
        ) {
            // A stored type 0 record means liked: the filled icon, highlight colour and raw count.
            // Otherwise the plain icon shows in white, and a count of zero is replaced by a text
            // label.
            mLikeIV.setImageResource(R.drawable.svg_danmaku_like_show)
            mLikeCountTV.setTextColor(ColorUtils.getColor(R.color.yellow_color))
            mLikeCountTV.text = NumberFormatter.format(mDanmakuLikeCount)
        } else {
            mLikeIV.setImageResource(R.drawable.svg_danmaku_like_no_show)
            mLikeCountTV.setTextColor(ColorUtils.getColor(R.color.white))
            mLikeCountTV.text = NumberFormatter.format(mDanmakuLikeCount)
            if (mDanmakuLikeCount == 0) {
                mLikeCountTV.text = ResUtil.getString(R.string.danmaku_like)
            }
        }
    }

    /**
     * 显示弹幕文本
     * 控制器隐藏动画结束后，重新绘制弹幕文本并隐藏控制器
     *
     */
    private fun showDanmakuText() {
        // Puts the bean back as the tag, rebuilds the text from it with drawFullScreenDanmakuText
        // and redraws that item before hiding the controller. Nothing is restored when no scope
        // was created.
        mMainScope?.launch(Dispatchers.Main) {
            mBaseDanmaku?.setTag(mSvrDanmakuV3)
            mBaseDanmaku?.text =
                mDanmakuScopeCoroutines?.drawFullScreenDanmakuText(mSvrDanmakuV3, false)
            mDanmakuView?.invalidateDanmaku(mBaseDanmaku, false)

            visibility = View.INVISIBLE
        }
    }

    /**
     * 控制器隐藏动画
     */
    internal fun startHideAnimation() {
        // Cancels the pending timer first, so an early tap and the later timer do not both start
        // the hide.
        releaseAnimation()

        mHideAnimation?.let {
            // 结束动画时间
            mEndShowTime = mDanmakuView?.currentTime ?: 0

            // 结束动画位置
            mEndShowLeft = mBaseDanmaku?.left ?: 0F

            // 消失动画和弹幕滚动位移误差
            var errorAnimationMagic = 0F

            // Estimates scroll speed from the show-to-hide interval: moving from left 800 to 500
            // in 1000 ms gives 0.3 px/ms, and times 250 ms that is a 75 px lead for the
            // animation's own duration.
            val error = mStartShowLeft - mEndShowLeft
            val time = mEndShowTime - mStartShowTime

            if (error != 0F && time != 0L) {
                val perTime = error / time
                errorAnimationMagic = perTime * CONTROLLER_HIDE_ANIMATION_DURATION_MS.toFloat()
            }

            // 消失动画滚动位移
            var scrollWidth = (mEndShowLeft - mDanmakuTranslateContentLL.left -
                    errorAnimationMagic)

            // Slides the copy to where the comment will be when the hide ends: end left 500,
            // layout left 200 and a 75 px lead give 225 px.
            val translateAnimation =
                TranslateAnimation(0F, scrollWidth, 0F, 0F)
            translateAnimation.duration = CONTROLLER_HIDE_ANIMATION_DURATION_MS
            mDanmakuTranslateContentLL.startAnimation(translateAnimation)

            // The listener on this animation calls showDanmakuText when the scale-out ends.
            mDanmakuLL.startAnimation(mHideAnimation)
        }
    }

    /**
     * 控制器显示动画
     */
    private fun startShowAnimation() {
        releaseAnimation()

        mShowAnimation?.let {
            // 开始动画时间
            mStartShowTime = mDanmakuView?.currentTime ?: 0

            // 开始动画位置
            mStartShowLeft = mBaseDanmaku?.left ?: 0F

            // 弹幕位移距离
            val scrollWidth = mStartShowLeft - mDanmakuTranslateContentLL.left
            // Starts at the comment's offset from the copy's layout position and slides to 0: a
            // comment at left 800 and a layout left of 200 start it 600 px to the right.
            val translateAnimation =
                TranslateAnimation(scrollWidth, 0F, 0F, 0F)
            translateAnimation.duration = CONTROLLER_SHOW_ANIMATION_DURATION_MS
            mDanmakuTranslateContentLL.startAnimation(translateAnimation)

            mDanmakuLL.startAnimation(it)
        }
    }

    override fun onClick(v: View?) {
        if (mCanClickHide) {
            mHandler?.post(mControllerDisplayRunnable)
        }
    }

    /**
     * Blanks the stream text first so the comment is not drawn twice. The hide is scheduled at
     * 5300 ms, covering the 300 ms scale-in plus 5000 ms of display.
     */
    override fun show() {
        // 控制器显示期间隐藏弹幕文本
        hideDanmakuText()

        super.show()
        startShowAnimation()
        mHandler?.postDelayed(
            mControllerDisplayRunnable,
            CONTROLLER_DEFAULT_DISPLAY_TIME_MS + CONTROLLER_SHOW_ANIMATION_DURATION_MS
        )
    }

    /**
     * Cancels pending hides and animations before the base hide, so a delayed hide cannot run on a
     * hidden controller.
     */
    override fun hide() {
        releaseAnimation()

        super.hide()
    }

    /**
     * Detaching drops the Handler callbacks and animations so that no delayed Runnable runs after
     * the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        releaseAnimation()
    }

    /**
     * Cancelling the scope stops any request still waiting, so its success branch never updates
     * the store or the bean.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releaseAnimation()

        // 释放协程
        mMainScope?.cancel()

        // 释放生命周期监听器
        mLifecycleOwner?.lifecycle?.removeObserver(this)
    }

    /**
     * The style falls back to the same default when the key, the extras or info is missing; pid
     * falls back to empty, and info is kept for the report calls.
     */
    override fun init(info: VideoInfo?) {
        initLifecycleOwner()
        mApiStyle = info?.extras?.getString("extra_danmaku_style", "hanju") ?: "hanju"
        mPid = info?.pid ?: ""
        mVideoInfo = info
    }
}
