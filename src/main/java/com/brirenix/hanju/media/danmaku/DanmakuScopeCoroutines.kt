/*
 * Turns server danmaku records into DanmakuFlameMaster items and adds them to an HJDanmakuView,
 * using a coroutine scope tied to a lifecycle. Each public draw method launches a job on the main
 * dispatcher. The job creates items through createBaseDanmaku, sets their timing, size, colour and
 * padding, builds their span text on the IO dispatcher, adds them to the view, and finally calls
 * Callbacks with null. Full-screen batches are first trimmed by quality tier and dislike state,
 * and drawSubDanmaku3 first drops disliked items and, depending on config, low-quality ones. Four
 * icon bitmaps live in the companion object and are shared by every instance: construction starts
 * decoding them and recycleDanmakuBitmap frees them.
 */
package com.brirenix.hanju.media.danmaku

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.common.ImageSizer
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuConfig
import com.brirenix.hanju.media.danmaku.bean.SvrDanmakuV3
import com.brirenix.hanju.danmaku.DanmakuSettings
import com.brirenix.hanju.media.danmaku.view.HJDanmakuView
import com.brirenix.hanju.model2.data.entity.dao.DanmakuDislikeStore
import com.brirenix.hanju.ui.LifecycleAwareScopeCoroutines
import com.ralmeza.common.base.g.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.Duration
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import org.litepal.LitePalApplication
import java.util.ArrayList

class DanmakuScopeCoroutines (lifecycleOwner: LifecycleOwner): LifecycleAwareScopeCoroutines(lifecycleOwner) {

    // 弹幕渲染结束回调
    interface Callbacks {
        /**
         * The draw-batch methods pass null once every item of the batch has been added, while
         * drawSelfDanmakuText passes the finished span text so the caller can show it.
         */
        fun onTextReady(builder: SpannableStringBuilder?)
    }

    /**
     * The bitmaps are static, so one decode serves all instances, and recycling them from any
     * instance affects every other instance.
     */
    companion object {
        var mLeftHighPraiseBitmap: Bitmap? = null
        var mRightHighPraiseBitmap: Bitmap? = null
        var mLikeBitmap: Bitmap? = null
        var mUnLikeBitmap: Bitmap? = null

        /**
         * Display time for type-4 (special) items, which stay fixed in the centre for this long.
         */
        private const val MIDDLE_DANMU_DURATION_MS = 5000L

        // 弹幕最大行数
        private const val DEFAULT_MAX_LINES = 15
        // 默认绘制弹幕的最大数量
        private const val DEFAULT_MAX_DANMU_SIZE = 100
    }

    /**
     * Read once at construction, so later config changes are not seen by this instance; it is the
     * fraction of free full-screen slots given to middle-quality items.
     */
    private val mHighDanmuPercent: Float = DanmakuConfigManager.getHighDanmuPercent()

    // 是否显示低品质弹幕开关控制
    private val mShowLowDanmu: Int = DanmakuConfigManager.getShowLowDanmu()

    /**
     * The division is truncated to an Int before multiplying. For example, scale 1.0 with 15 lines
     * gives 6 * 15 = 90, and scale 1.5 gives 4 * 15 = 60. Any scale above 6 gives 0.
     */
    private fun calculateMaxDanmuSize(textSizeScale: Float, maxLines: Int): Int {
        return ((6 / textSizeScale).toInt()) * maxLines
    }

    /**
     * Maps the server type code to a library type: 1 is scroll, 2 is fixed top, 3 is fixed bottom
     * and 4 is special. Any other code falls back to scroll, and the factory result may be null.
     */
    private fun createBaseDanmaku(context: DanmakuContext, type: Int): BaseDanmaku? {
        val innerType = when (type) {
            1 -> BaseDanmaku.TYPE_SCROLL_RL
            2 -> BaseDanmaku.TYPE_FIX_TOP
            3 -> BaseDanmaku.TYPE_FIX_BOTTOM
            4 -> BaseDanmaku.TYPE_SPECIAL
            else -> BaseDanmaku.TYPE_SCROLL_RL
        }
        return context.mDanmakuFactory.createDanmaku(innerType)
    }

    /**
     * For any apiStyle other than "hanju", including null, the input list is returned untouched,
     * so disliked items are not removed in that case. Otherwise items keep their input order
     * inside each tier, so truncation keeps the earliest ones.
     */
    private fun filterFullScreenDanmaku(danmakus: List<SvrDanmakuV3>, textSizeScale: Float, maxLines: Int, apiStyle: String?): List<SvrDanmakuV3> {
        val finalList = ArrayList<SvrDanmakuV3>()

        // 当api不是默认汉剧api，则绘制全部弹幕
        if (!TextUtils.equals("hanju", apiStyle ?: "")) {
            return danmakus
        }

        val highList = ArrayList<SvrDanmakuV3>()     // 高优弹幕
        val middleList = ArrayList<SvrDanmakuV3>()   // 中优弹幕
        val lowList = ArrayList<SvrDanmakuV3>()      // 低优弹幕
        val otherList = ArrayList<SvrDanmakuV3>()    // 普通及无状态弹幕

        if (danmakus.isEmpty()) {
            return finalList
        }

        // Sorts each non-disliked item into a tier by qua: 90 is high, 70 is middle, 30 is low and
        // every other value goes to the other list.
        danmakus.forEach {
            // 去除已点踩弹幕
            if (isDisLikeDanmaku(it)) {
                return@forEach
            }
            when (it.qua) {
                90 -> {
                    highList.add(it)
                }
                70 -> {
                    middleList.add(it)
                }
                30 -> {
                    lowList.add(it)
                }
                else -> {
                    otherList.add(it)
                }
            }
        }

        // If fullSize is 0, the high check below passes with subList(0, 0) and an empty list is
        // returned.
        val fullSize = calculateMaxDanmuSize(textSizeScale, maxLines)        // 全屏弹幕的最大数量
        if (highList.size >= fullSize) {
            // 高优弹幕的条数达满或超出，则按上限全屏显示
            finalList.addAll(highList.subList(0, fullSize))
            return finalList
        } else if(highList.size < fullSize) {
            finalList.addAll(highList)
        }
        // 按配置比例显示中优弹幕
        val middleCanBeShownCount = ((fullSize - finalList.size) * mHighDanmuPercent + 1).toInt()

        if (middleList.size > middleCanBeShownCount) {
            finalList.addAll(middleList.subList(0, middleCanBeShownCount))
        } else {
            finalList.addAll(middleList)
        }
        // Continuing the example, 20 high plus 36 middle leaves 34 slots for other items. A value
        // of zero or less means middle items have already reached the cap.
        val otherCanShownCount = fullSize - finalList.size
        if (otherCanShownCount <= 0) {
            return finalList
        }
        if (otherList.size > otherCanShownCount) {
            finalList.addAll(otherList.subList(0, otherCanShownCount))
        } else {
            finalList.addAll(otherList)
        }

        // Low-quality items are only appended when the config flag equals 1, and only into
        // whatever slots are still free.
        if (mShowLowDanmu != 1) {
            return finalList
        }

        // This value cannot be negative here, because the other step only adds up to the remaining
        // count. A value of 0 adds nothing.
        val lowCanShownCount = fullSize - finalList.size
        if (lowList.size > lowCanShownCount) {
            finalList.addAll(lowList.subList(0, lowCanShownCount))
        } else {
            finalList.addAll(lowList)
        }

        return finalList
    }

    /**
     * Keeps input order and applies no count limit. It drops items the user has disliked and,
     * unless the config flag is 1, items with qua 30.
     */
    private fun filterPortraitDanmaku(danmakus: List<SvrDanmakuV3>): List<SvrDanmakuV3> {

        val finalList = ArrayList<SvrDanmakuV3>()

        danmakus.forEach {
            // 已点踩的弹幕
            if (isDisLikeDanmaku(it)) {
                return@forEach
            }
            if (mShowLowDanmu != 1) {
                if (it.qua == 30) {
                    return@forEach
                }
            }
            finalList.add(it)
        }
        return finalList
    }

    /**
     * Runs on the IO dispatcher and decodes only the bitmaps that are still null, so instances
     * created later reuse bitmaps that were already decoded.
     */
    private fun initDanmakuBitmap() {
        launch(Dispatchers.IO) {
            with(LitePalApplication.getContext()) {
                this.resources.run {
                    if (mLeftHighPraiseBitmap == null) {
                        mLeftHighPraiseBitmap = BitmapFactory.decodeResource(this, R.drawable.danmaku_high_praise_left)
                    }
                    if (mRightHighPraiseBitmap == null) {
                        mRightHighPraiseBitmap = BitmapFactory.decodeResource(this, R.drawable.danmaku_high_praise_right)
                    }
                    if (mLikeBitmap == null) {
                        mLikeBitmap = BitmapFactory.decodeResource(this, R.drawable.danmaku_icon_like)
                    }
                    if (mUnLikeBitmap == null) {
                        mUnLikeBitmap = BitmapFactory.decodeResource(this, R.drawable.danmaku_icon_unlike)
                    }
                }
            }
        }
    }

    /**
     * 是否是已点踩的弹幕
     */
    private fun isDisLikeDanmaku(danmaku: SvrDanmakuV3): Boolean = DanmakuDislikeStore.find(danmaku.did, 1) != null

    /**
     * Filtering runs on the calling thread, including one dislike-store lookup per item. Building
     * and adding the items happens afterwards in the main-dispatcher job.
     */
    fun drawFullScreenDanmaku(context: DanmakuContext,
                              danmakus: List<SvrDanmakuV3>,
                              danmakuPaddingBig: Int,
                              danmakuPaddingSmall: Int,
                              density: Float, danmakuAreaRect: Rect,
                              apiStyle: String?,
                              danmakuView: HJDanmakuView,
                              cb: Callbacks
    ) {
        val danmakuList = filterFullScreenDanmaku(danmakus, DanmakuSettings.getTextSizeScale(),
                DanmakuSettings.getMaxLines(), apiStyle)
        // Text size is scaled by density minus 0.6; for example, a density of 3.0 becomes 2.4.
        val adjustedDensity = density - 0.6f
        launch(Dispatchers.Main) {
            danmakuList.forEach {
                val size = DanmakuColorStore.toSizeLevel(it.fs)
                createBaseDanmaku(context, it.tp)?.apply {
                    // Size level 10 gets the big padding and every other level gets the small one.
                    padding = if (size == 10) danmakuPaddingBig else danmakuPaddingSmall
                    isLive = false
                    setTime((it.t).toLong())
                    textSize = DanmakuColorStore.toScale(size) * adjustedDensity
                    priority = 0
                    obj = it.did
                    textColor = it.sc ?: 0xFFFFFF
                    tag = it
                    // High (90) and middle (70) quality items are drawn without a black border.
                    borderColor = if (it.qua == 70 || it.qua == 90) Color.TRANSPARENT else Color.BLACK
                    // Suspends while the span is built on the IO dispatcher, so items are added
                    // one after another within this main-dispatcher job.
                    text = drawFullScreenDanmakuText(it, false)
                    // Type-4 items are given a higher priority and a fixed duration. They are
                    // centred in the area by passing identical start and end coordinates, so they
                    // do not move. For example, a width of 1080 and text 200 wide give an x of
                    // 440.
                    if (it.tp == 4) {
                        this.priority = 1
                        this.duration = Duration(MIDDLE_DANMU_DURATION_MS)
                        val tempHeight = ImageSizer.measureTextHeight(this.textSize)
                        val heightCenter = (danmakuAreaRect.height() - tempHeight) / 2.0f
                        val width = ImageSizer.measureTextWidth(this.textSize, this.text.toString())
                        val widthCenter = (danmakuAreaRect.width() - width) /2
                        context.mDanmakuFactory.fillTranslationData(this, widthCenter.toFloat(), heightCenter, widthCenter.toFloat(), heightCenter, 5000,0,1f,1f)
                    }
                    danmakuView.addDanmaku(this)
                }
            }
            cb.onTextReady(null)
        }
    }

    /**
     * Uses the like icon with the blue colour when the dislike store has an entry of kind 0 for
     * this did, and the unlike icon with white otherwise. The bitmaps are read as they are at call
     * time and are filled by the decode job started at construction.
     */
    suspend fun drawFullScreenDanmakuText(svrDanmakuV3: SvrDanmakuV3?, isSelf: Boolean): SpannableStringBuilder {
        var spannableStringBuilder = SpannableStringBuilder(svrDanmakuV3?.con ?: "")
        return withContext(Dispatchers.IO){
            // 点赞span
            val likeSpan = if (DanmakuDislikeStore.find(svrDanmakuV3?.did, 0) != null) {
                DanmakuLikeSpan(svrDanmakuV3, mLeftHighPraiseBitmap, mLikeBitmap, ColorUtils.getColor(R.color.modeBlue), mRightHighPraiseBitmap, isSelf)
            } else {
                DanmakuLikeSpan(svrDanmakuV3, mLeftHighPraiseBitmap, mUnLikeBitmap, ColorUtils.getColor(com.bytedance.applog.R.color.white), mRightHighPraiseBitmap, isSelf)
            }
            spannableStringBuilder.setSpan(likeSpan, 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder
        }
    }

    /**
     * Portrait items get a span with no bitmaps, colour 0 and isSelf false, so this text never
     * carries the icons used in full screen.
     */
    private suspend fun drawPortraitScreenDanmakuText(svrDanmakuV3: SvrDanmakuV3?): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(svrDanmakuV3?.con ?: "")

        return withContext(Dispatchers.IO){
            // 点赞span
            val likeSpan = DanmakuLikeSpan(svrDanmakuV3, null, null, 0, null, false)
            spannableStringBuilder.setSpan(likeSpan, 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder
        }
    }

    /**
     * 绘制自发弹幕
     * @param content 弹幕内容
     * @param colorStyle 弹幕颜色方案
     * @param cb 渲染完成回调
     */
    fun drawSelfDanmakuText(content: String, colorStyle: Int, cb: Callbacks) {
        // The config JSON is parsed again on every call. The item gets qua 50, which falls outside
        // the 70/90 and 30 tiers used elsewhere.
        launch(Dispatchers.Main) {
            val danmakuConfig = JsonUtils.fromJson<SvrDanmakuConfig>(DanmakuConfigManager.getConfigJson(), SvrDanmakuConfig::class.java)
            val colorStyles = danmakuConfig?.colorStyles
            val danmaku = SvrDanmakuV3()
            danmaku.con = content
            danmaku.qua = 50
            if (colorStyles != null && colorStyles.isNotEmpty()) {
                // A style of -1, a style not present in the config, or a config with no styles all
                // produce the text without start or end colours.
                if (colorStyle == -1 || colorStyles.find { it.style == colorStyle } == null) {
                    cb.onTextReady(drawFullScreenDanmakuText(danmaku, true))
                    return@launch
                }
                val colorStyleConfig = colorStyles.find { it.style == colorStyle }!!
                danmaku.sc = colorStyleConfig.startColor
                danmaku.ec = colorStyleConfig.endColor
                cb.onTextReady(drawFullScreenDanmakuText(danmaku, true))
            } else {
                cb.onTextReady(drawFullScreenDanmakuText(danmaku, true))
            }
        }
    }

    /**
     * Takes no filtering step. The text is padded with two spaces on each side, and every item is
     * forced to scroll with white text.
     */
    fun drawSubDanmaku(context: DanmakuContext,
                       danmakus: List<SvrDanmakuV3>,
                       density: Float,
                       marginSize: Int,
                       textSize: Int,
                       danmakuView: HJDanmakuView,
                       cb: Callbacks) {
        val adjustedDensity = density - 0.6f
        launch(Dispatchers.Main) {
            danmakus.forEach {
                createBaseDanmaku(context, 1)?.apply {
                    text = "  ${it.con}  "
                    padding = (marginSize * adjustedDensity).toInt()
                    isLive = false
                    setTime((it.t).toLong())
                    this.textSize = textSize * adjustedDensity
                    textColor = 0xFFFFFF
                    priority = 0
                    // Items whose time the view has already passed are skipped, so seeking forward
                    // does not replay old items.
                    if (danmakuView.currentTime < it.t) {
                        danmakuView.addDanmaku(this)
                    }
                }
            }
            cb.onTextReady(null)
        }
    }

    /**
     * Like drawSubDanmaku, but uses the server colour, a black border and portrait span text, and
     * stores did in obj.
     */
    fun drawSubDanmaku2(context: DanmakuContext,
                      danmakus: List<SvrDanmakuV3>,
                      density: Float,
                      marginSize: Int,
                      textSize: Int,
                      danmakuView: HJDanmakuView,
                      cb: Callbacks) {
        val adjustedDensity = density - 0.6f
        launch(Dispatchers.Main) {
            danmakus.forEach {
                createBaseDanmaku(context, 1)?.apply {
                    padding = (marginSize * adjustedDensity).toInt()
                    isLive = false
                    setTime((it.t).toLong())
                    this.textSize = textSize * adjustedDensity
                    priority = 0
                    obj = it.did
                    textColor = it.sc ?: 0xFFFFFF
                    borderColor = Color.BLACK
                    text = drawPortraitScreenDanmakuText(it)
                    if (danmakuView.currentTime < it.t) {
                        danmakuView.addDanmaku(this)
                    }
                }
            }
            cb.onTextReady(null)
        }
    }

    /**
     * The only portrait variant that filters its input and keeps the server type. Type-4 items are
     * centred in the same way as in drawFullScreenDanmaku.
     */
    fun drawSubDanmaku3(context: DanmakuContext,
                        danmakus: List<SvrDanmakuV3>,
                        density: Float,
                        marginSize: Int,
                        textSize: Int,
                        danmakuView: HJDanmakuView,
                        danmakuAreaRect: Rect,
                        cb: Callbacks) {
        val danmakuList = filterPortraitDanmaku(danmakus)
        val adjustedDensity = density - 0.6f
        launch(Dispatchers.Main) {
            danmakuList.forEach{
                // Items whose creation returns null are skipped rather than aborting the batch.
                val danmaku = createBaseDanmaku(context, it.tp) ?: return@forEach
                danmaku.apply {
                    padding = (marginSize * adjustedDensity).toInt()
                    isLive = false
                    setTime((it.t).toLong())
                    this.textSize = textSize * adjustedDensity
                    obj = it.did
                    textColor = it.sc ?: 0xFFFFFF
                    priority = 0
                    tag = it
                    borderColor = Color.BLACK
                    text = drawPortraitScreenDanmakuText(it)
                    if (it.tp == 4) {
                        this.priority = 1
                        this.duration = Duration(MIDDLE_DANMU_DURATION_MS)
                        val tempHeight = ImageSizer.measureTextHeight(this.textSize)
                        val heightCenter = (danmakuAreaRect.height() - tempHeight) / 2.0f
                        val width = ImageSizer.measureTextWidth(this.textSize, this.text.toString())
                        val widthCenter = (danmakuAreaRect.width() - width) /2
                        context.mDanmakuFactory.fillTranslationData(this, widthCenter.toFloat(), heightCenter, widthCenter.toFloat(), heightCenter, 5000,0,1f,1f)
                    }
                    if (danmakuView.currentTime < it.t) {
                        danmakuView.addDanmaku(this)
                    }
                }
            }
            cb.onTextReady(null)
        }

    }

    /**
     * Same as drawSubDanmaku2 except that the border is transparent.
     */
    fun drawSubDanmaku4(context: DanmakuContext,
                        danmakus: List<SvrDanmakuV3>,
                        density: Float,
                        marginSize: Int,
                        textSize: Int,
                        danmakuView: HJDanmakuView,
                        cb: Callbacks) {
        val adjustedDensity = density - 0.6f
        launch(Dispatchers.Main) {
            danmakus.forEach {
                createBaseDanmaku(context, BaseDanmaku.TYPE_SCROLL_RL)?.apply {
                    padding = (marginSize * adjustedDensity).toInt()
                    isLive = false
                    setTime((it.t).toLong())
                    this.textSize = textSize * adjustedDensity
                    obj = it.did
                    textColor = it.sc ?: 0xFFFFFF
                    priority = 0
                    borderColor = Color.TRANSPARENT
                    text = drawPortraitScreenDanmakuText(it)
                    if (danmakuView.currentTime < it.t) {
                        danmakuView.addDanmaku(this)
                    }
                }
            }
            cb.onTextReady(null)
        }
    }

    // 清除内存中存储的资源
    fun recycleDanmakuBitmap() {
        // Each bitmap is nulled after it is recycled, so a later initDanmakuBitmap call decodes it
        // again instead of reusing a recycled bitmap.
        mLeftHighPraiseBitmap?.recycle()
        mLeftHighPraiseBitmap = null
        mRightHighPraiseBitmap?.recycle()
        mRightHighPraiseBitmap = null
        mLikeBitmap?.recycle()
        mLikeBitmap = null
        mUnLikeBitmap?.recycle()
        mUnLikeBitmap = null
    }

    /**
     * Runs after the property initializers. It registers this scope with the lifecycle and then
     * starts the bitmap decode, so a draw call made right after construction may still see null
     * bitmaps.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
        initDanmakuBitmap()
    }
}
