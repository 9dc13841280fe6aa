/*
 * Backs a two-column staggered grid of series cards and short-video cards inside a vlayout
 * DelegateAdapter, fed page by page through IPagePresenter. Each list element is either a
 * SeriesView2, a HotVideoItem, or an SvrStaggeredGridBean wrapper that parseData unwraps by its
 * type field, and getItemViewType picks the matching holder. Both holders bind their views, record
 * one impression per series or gvid in adapter-wide sets, and open a detail screen on click. The
 * constructor value mFrom selects the refer/source strings, the impression event names and the
 * extra click events. Subclasses can change the video title, the extras sent on click and the
 * long-press action.
 */
package com.brirenix.hanju.ui.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper
import com.brirenix.hanju.R
import com.brirenix.hanju.common.AppSettings
import com.brirenix.hanju.common.BannerHelper
import com.brirenix.hanju.common.ColorUtils
import com.brirenix.hanju.model.db.SeriesView2
import com.brirenix.hanju.model.db.bean.HotVideoItem
import com.brirenix.hanju.model.provider.ImpressionTracker
import com.brirenix.hanju.model.provider.ShortVideoStore
import com.brirenix.hanju.model2.data.parse.SvrStaggeredGridBean
import com.brirenix.hanju.base.ui.ThrottledClickListener
import com.brirenix.hanju.base.list.page.IPagePresenter
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.tv_library.common.NumberFormatter
import com.brirenix.hanju.navigation.SeriesNavigator
import com.brirenix.hanju.ui.activity.VerticalFullScreenVideoActivity
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener
import com.brirenix.hanju.ui.view.DisplayStatView
import com.brirenix.hanju.ui.view.RoundedImageView
import com.ralmeza.common.base.analytics.EventTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * mFrom is the screen code, with 1 to 4 handled in the branches below. Any other value leaves
 * refer, source and event names empty or null.
 */
open class BaseStaggeredGridAdapter<T>(private val mFrom: Int) :
        DelegateAdapter.Adapter<RecyclerView.ViewHolder>(), IPagePresenter<T> {

    /**
     * ITEM_TYPE_SHORT_VIDEO is also the fallback view type for positions outside the list. Both
     * holders hand the two IMPRESSION values to their DisplayStatView.
     */
    companion object {
        private const val ITEM_TYPE_SERIES = 1
        const val ITEM_TYPE_SHORT_VIDEO = 2
        const val ITEM_TYPE_BANNER = 3
        private const val IMPRESSION_TIME_THRESHOLD_MS = 2000L
        private const val IMPRESSION_HEIGHT_RATE = 0.7f
    }

    /**
     * Set only by onCreateLayoutHelper. Until then clearWhenRefresh does nothing.
     */
    private var mHelper: StaggeredGridLayoutHelper? = null

    protected var mData: MutableList<T> = mutableListOf()
    /**
     * Adapter-wide impression sets, so a card scrolled away and rebound is not reported again.
     * Nothing here empties them, including setPageItems.
     */
    private var mShortVideosStat = mutableSetOf<String>()
    private val mSeriesShowStat = mutableSetOf<SeriesView2>()

    private var mItemClickListener: ItemClickListener<Any>? = null

    /**
     * For example, mFrom 2 gives "recommend_star". Code 4 has no entry, so series clicks from that
     * screen send empty refer and source strings.
     */
    private fun getRefer(): String = when (mFrom) {
        1 -> "recommend_index"
        2 -> "recommend_star"
        3 -> "star_detail"
        else -> ""
    }

    private fun getSource(): String = when (mFrom) {
        1 -> "推荐首页"
        2 -> "明星首页"
        3 -> "明星详情"
        else -> ""
    }

    /**
     * Returns null for positions outside the list. A bean of type 1 becomes its series and type 2
     * becomes its video. Any other bean type is returned as the bean itself, which neither holder
     * accepts, so onBindViewHolder leaves that card unbound.
     */
    private fun parseData(position: Int): Any? {
        if (position < 0 || mData.size <= position) {
            return null
        }
        var data: Any? = mData[position]
        if (data is SvrStaggeredGridBean) {
            if (data.type == 1) {
                data = data.series
            } else if (data.type == 2) {
                data = data.video
            }
        }
        return data
    }

    fun setItemClickListener(listener: ItemClickListener<Any>?) {
        mItemClickListener = listener
    }

    override fun setPageItems(items: List<T>) {
        mData.clear()
        mData.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Appended pages still trigger a full notifyDataSetChanged rather than a range insert, so
     * every visible holder is rebound.
     */
    override fun appendPageItems(items: List<T>) {
        mData.addAll(items)
        notifyDataSetChanged()
    }

    fun clearWhenRefresh() {
        mHelper?.onClear(null)
    }

    /**
     * The grid has two columns. The horizontal gap and the equal left and right margins come from
     * dimension resources. The helper is kept so clearWhenRefresh can reach it later.
     */
    override fun onCreateLayoutHelper(): StaggeredGridLayoutHelper {
        val helper = StaggeredGridLayoutHelper(2)
        helper.hGap = ResUtil.getDimen(R.dimen.item_margin).toInt()
        helper.marginLeft = ResUtil.getDimen(R.dimen.space_medium).toInt()
        helper.marginRight = ResUtil.getDimen(R.dimen.space_medium).toInt()
        mHelper = helper
        return helper
    }

    override fun getItemViewType(position: Int): Int {
        if (position < 0 || mData.size <= position) {
            return ITEM_TYPE_SHORT_VIDEO
        }
        val data = mData[position]
        // && binds tighter than ||. A type-1 bean or a bare SeriesView2 is a series card, and
        // everything else is a short video. That includes type-2 beans and any other bean type.
        return if (data is SvrStaggeredGridBean && data.type == 1 || data is SeriesView2) {
            ITEM_TYPE_SERIES
        } else {
            ITEM_TYPE_SHORT_VIDEO
        }
    }

    /**
     * Hook for subclasses to style the title. The base version returns the plain title.
     */
    open fun getShortVideoTitle(item: HotVideoItem, titleTV: TextView, position: Int): SpannableStringBuilder {
        return  SpannableStringBuilder().append(item.title)
    }

    open fun onLongClick(item: HotVideoItem, position: Int) {

    }

    /**
     * Runs after the base extras are set in the click handler, so an override can add keys or
     * replace "shortVideo".
     */
    open fun putExtraDataWhenClickShortVideo(item: HotVideoItem, position: Int, intent: Intent) {
        intent.putExtra("shortVideo", item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_TYPE_SERIES -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.staggered_grid_series_item_layout, parent, false)
                SeriesViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.staggered_grid_home_video_item_layout, parent, false)
                ShortVideoViewHolder(view)
            }
        }
    }

    /**
     * The holder and the unwrapped data must agree in type before binding. A mismatch or a null
     * silently skips the bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = parseData(position)
        if (holder is BaseStaggeredGridAdapter<*>.ShortVideoViewHolder && data is HotVideoItem) {
            holder.setViews(position, data)
        } else if (holder is BaseStaggeredGridAdapter<*>.SeriesViewHolder && data is SeriesView2) {
            holder.setViews(position, data)
        }
    }

    override fun getItemCount(): Int = mData.size

    inner class SeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mThumbIV: RoundedImageView = itemView.findViewById(R.id.series_thumb_iv)
        private val mUpdateInfoTV: TextView = itemView.findViewById(R.id.series_update_info_tv)
        private val mCategoryIV: ImageView = itemView.findViewById(R.id.series_category_iv)
        private val mTitleTV: TextView = itemView.findViewById(R.id.series_title_tv)
        private val mIntroTV: TextView = itemView.findViewById(R.id.series_intro_tv)
        private val mMovieRankTV: TextView = itemView.findViewById(R.id.movie_rank_tv)
        private val mMovieRankGroup: Group = itemView.findViewById(R.id.movie_rank_group)
        private val mShadowIV: ImageView = itemView.findViewById(R.id.shadow_iv)
        private val mDisplayStatView: DisplayStatView = itemView.findViewById(R.id.series_display_stat_view)

        /**
         * All listeners are reassigned on every bind because holders are recycled. The closures
         * must capture the current seriesView, not one from an earlier bind.
         */
        fun setViews(position: Int, seriesView: SeriesView2) {
            BannerHelper.pagerHelper.bindSeriesThumb(seriesView, mThumbIV)
            mUpdateInfoTV.text = seriesView.conerMemo
            mTitleTV.text = seriesView.name
            mIntroTV.text = seriesView.shorthand
            // Hidden first so a recycled holder that last showed a movie does not keep its rank.
            // Only category 3 turns it back on.
            mMovieRankGroup.visibility = View.GONE
            var categoryName = "剧集"
            when (seriesView.category) {
                2 -> {
                    mCategoryIV.setImageResource(R.drawable.icon_variety)
                    categoryName = "综艺"
                }
                3 -> {
                    categoryName = "电影"
                    mMovieRankGroup.visibility = View.VISIBLE
                    mCategoryIV.setImageResource(R.drawable.icon_movie)
                    // Rank is stored in tenths. For example, 85 is shown as "8.5".
                    mMovieRankTV.text = (seriesView.rank / 10.0f).toString()
                }
                else -> {
                    mCategoryIV.setImageResource(R.drawable.icon_play)
                }
            }
            if (AppSettings.instance.isShadowHidden) {
                mShadowIV.visibility = View.GONE
            } else {
                mShadowIV.visibility = View.VISIBLE
            }
            // The same 0.7 rate and 2000 ms threshold are used for both card types.
            mDisplayStatView.heightRate = IMPRESSION_HEIGHT_RATE
            mDisplayStatView.timeThreshold = IMPRESSION_TIME_THRESHOLD_MS
            mDisplayStatView.listener = object: DisplayStatView.ExposureListener {
                override fun onExposed() {
                    // The set holds the SeriesView2 objects themselves, so what counts as the same
                    // series depends on their equality.
                    if (!mSeriesShowStat.contains(seriesView)) {
                        mSeriesShowStat.add(seriesView)
                        EventTracker.onEvent(itemView.context, "index_flow_series_show", categoryName)
                    }
                }
            }
            // The throttled listener uses the "series_click" key and 500 ms. The intent carries
            // the series id and name plus the refer/source strings for mFrom.
            itemView.setOnClickListener(object : ThrottledClickListener("series_click", 500) {
                override fun onThrottledClick(v: View) {
                    val intent = SeriesNavigator.createIntent(v.context)
                    intent.putExtra("seriesId", seriesView.sid)
                    intent.putExtra("series_name", seriesView.name)
                    intent.putExtra("refer", getRefer())
                    intent.putExtra("source", getSource())
                    SeriesNavigator.startSeriesActivity(v.context, intent)

                    EventTracker.onEvent(itemView.context, "index_flow_series_click", categoryName)
                }
            })
        }
    }

    inner class ShortVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mVideoThumbIV: ImageView = itemView.findViewById(R.id.video_thumb_iv)
        private val mVideoPcTV: TextView = itemView.findViewById(R.id.video_pc_tv)
        private val mVideoPlayCountTV: TextView = itemView.findViewById(R.id.video_play_count_tv)
        private val mVideoCommentCountTV: TextView = itemView.findViewById(R.id.video_comment_count_tv)
        private val mVideoDurationTV: TextView = itemView.findViewById(R.id.video_duration_tv)
        private val mVideoTitleTV: TextView = itemView.findViewById(R.id.video_title_tv)
        private val mShadowIV: ImageView = itemView.findViewById(R.id.shadow_iv)
        private val mDisplayStateView: DisplayStatView = itemView.findViewById(R.id.video_display_stat_view)

        @SuppressLint("SetTextI18n")
        fun setViews(position: Int, item: HotVideoItem) {
            // Preloads the first-frame URL, or the plain thumb when there is none, into Glide's
            // caches. This is separate from the image actually bound by BannerHelper on the next
            // line.
            Glide.with(itemView.context)
                    .load(item.thumbInfo?.firstFrame?.url ?: item.thumb)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .preload()
            BannerHelper.pagerHelper.bindShortVideoThumb(item, mVideoThumbIV)
            // Missing counts or duration fall back to 0 before formatting.
            mVideoPlayCountTV.text = NumberFormatter.formatCount(item.count?.play ?: 0)
            mVideoCommentCountTV.text = NumberFormatter.formatCount(item.count?.post ?: 0)
            mVideoDurationTV.text = NumberFormatter.formatDuration(item.paragraph?.pd ?: 0)
            mVideoPcTV.visibility = View.GONE
            // The elvis is applied before the comparison. pc 3 shows "3P", while pc 1 or a missing
            // paragraph keeps the label hidden from the line above.
            if (item.paragraph != null && item.paragraph?.pc ?: 0 > 1) {
                mVideoPcTV.visibility = View.VISIBLE
                mVideoPcTV.text = "${item.paragraph?.pc}P"
            }
            mVideoTitleTV.text = getShortVideoTitle(item, mVideoTitleTV, position)
            if (ShortVideoStore.isPlayed(item.gvid)) {
                mVideoTitleTV.setTextColor(ColorUtils.getColor(R.color.white_color))
            } else {
                mVideoTitleTV.setTextColor(ColorUtils.getColor(R.color.shortVideoPlayedTextColor))
            }
            if (AppSettings.instance.isShadowHidden) {
                mShadowIV.visibility = View.GONE
            } else {
                mShadowIV.visibility = View.VISIBLE
            }
            mDisplayStateView.heightRate = IMPRESSION_HEIGHT_RATE
            mDisplayStateView.timeThreshold = IMPRESSION_TIME_THRESHOLD_MS
            mDisplayStateView.listener = object: DisplayStatView.ExposureListener {
                override fun onExposed() {
                    // Deduplication is by gvid across the whole adapter, so the same video under
                    // another wrapper is not reported twice.
                    if (mShortVideosStat.contains(item.gvid)) {
                        return
                    }
                    var eventName: String? = null
                    var impressionParam: String? = null
                    when (mFrom) {
                        1 -> {
                            eventName = "index_recommend_hot_video_show"
                            impressionParam = "推荐首页"
                        }
                        2 -> {
                            eventName = "star_home_video_show"
                            impressionParam = "明星首页"
                        }
                        3 -> {
                            eventName = "star_detail_video_show"
                            impressionParam = "明星详情_动态"
                        }
                        4 -> {
                            eventName = "series_recommend_video_show"
                            impressionParam = "剧集详情"
                        }
                    }

                    if (eventName != null) {
                        EventTracker.onEvent(mDisplayStateView.context, eventName)
                    }
                    // The gvid is recorded even when mFrom has no event name. Later exposures of
                    // that video then return early.
                    mShortVideosStat.add(item.gvid)

                    if (impressionParam != null) {
                        ImpressionTracker.getInstance().report(item, impressionParam)
                    }
                }
            }
            // The click marks the video played first and recolors the title at once, without
            // waiting for a rebind.
            itemView.setOnClickListener(object : ThrottledClickListener("short_video_click", 500) {
                override fun onThrottledClick(v: View) {
                    ShortVideoStore.markPlayed(item.gvid)
                    mVideoTitleTV.setTextColor(ColorUtils.getColor(R.color.white_color))
                    val intent = Intent(v.context, VerticalFullScreenVideoActivity::class.java)
                    // The thumbnail's screen position and size are passed to the full-screen
                    // activity. This gives it a starting rectangle to animate from, and the
                    // default window transition is then turned off.
                    val location = IntArray(2)
                    mVideoThumbIV.getLocationOnScreen(location)
                    intent.putExtra("from", mFrom)
                    intent.putExtra("startX", location[0])
                    intent.putExtra("startY", location[1])
                    intent.putExtra("startWidth", mVideoThumbIV.width)
                    intent.putExtra("startHeight", mVideoThumbIV.height)
                    putExtraDataWhenClickShortVideo(item, position, intent)
                    v.context.startActivity(intent)
                    // overridePendingTransition is called only when the view's context is an
                    // Activity.
                    if (v.context is Activity) {
                        (v.context as Activity).overridePendingTransition(0, 0)
                    }
                    // The external listener runs only after the activity has been started.
                    mItemClickListener?.onItemClicked(item)
                    // Only screen code 4 sends these extra click events. The other codes send no
                    // click event here.
                    if (mFrom == 4) {
                        EventTracker.onEvent(v.context, "series_recommend_video_click")
                        EventTracker.onEvent(v.context, "short_video_click_count", "剧集详情_推荐短视频")
                    }
                }
            })
            // Returning true consumes the long press, so a long press does not also fire the click
            // handler. The work goes to the overridable onLongClick.
            itemView.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    this@BaseStaggeredGridAdapter.onLongClick(item, position)
                    return true
                }
            })
        }
    }
}
