/*
 * Drives a banner pager on the star home page, where each item is either a clickable image banner
 * or a three-star ranking card. The choice rests on whether the item's star list is non-empty.
 * setData replaces the shared item list and asks the pager to refresh. The holders read that list
 * by position while binding. When Glide delivers an animated GIF for a banner, the drawable is
 * stored by position so that startRunGif can restart it. getDuration tells the pager how long each
 * page stays visible.
 */
package com.brirenix.hanju.ui.adapters

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brirenix.hanju.R
import com.brirenix.hanju.common.ImageSizer
import com.brirenix.hanju.common.ReferralNavigator
import com.brirenix.hanju.model2.data.bean.BannerAndStarRank
import com.brirenix.hanju.model2.data.parse.SvrTopStar
import com.brirenix.hanju.base.ui.ThrottledClickListener
import com.brirenix.hanju.rvbanner.RVBannerAdapter
import com.brirenix.hanju.rvbanner.RVBannerPager
import com.brirenix.hanju.rvbanner.RVBannerViewHolder
import com.brirenix.hanju.common.util.ResUtil
import com.brirenix.hanju.ui.activity.HotStarsActivity
import com.ralmeza.common.base.analytics.EventTracker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import java.util.ArrayList
import java.util.HashMap

/**
 * @description 明星首页的banner
 *
 */
class StarVideoBannerAdapter(
    private val mBannerPager: RVBannerPager?): RVBannerAdapter<StarVideoBannerAdapter.BaseViewHolder>(){

    /**
     * Single source of items for every holder, indexed by adapter position; setData is the only
     * method here that changes it.
     */
    private val mBannerList: ArrayList<BannerAndStarRank> = ArrayList()

    /**
     * Keyed by adapter position and filled only when Glide hands back a GifDrawable; startRunGif
     * reads it to replay an animation.
     */
    private val mGifDrawableMap: MutableMap<Int, GifDrawable> = HashMap()

    init {
        // Sets the pager's default display time to the same 3500 ms that getDuration falls back
        // to.
        mBannerPager?.setDisplayTime(3500L)
    }

    override fun getItemCount(): Int {
        return mBannerList.size
    }

    /**
     * viewType comes from getItemViewType: the rank layout for TYPE_STAR_RANK, and the banner
     * layout for anything else.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): BaseViewHolder {
        var holder: BaseViewHolder
        if (viewType == TYPE_STAR_RANK) {
            var view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_star_video_banner_rank, parent,false)
            holder = StarRankViewHolder(view)
        } else {
            var view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_star_video_banner_detail, parent,false)
            holder = BannerViewHolder(view)
        }
        return holder
    }

    /**
     * Dispatches on the holder class; a holder of any other type is left unbound.
     */
    override fun onBindViewHolder(vh: BaseViewHolder, position: Int) {
        if (vh is BannerViewHolder) {
            vh.setView(position)
        } else if (vh is StarRankViewHolder) {
            vh.setRankData(position)
        }

    }

    /**
     * 设置广告数据
     */
    fun setData(banners: ArrayList<BannerAndStarRank>?) {
        // The GIF map is cleared together with the list, so a position from the new data cannot
        // restart a drawable loaded for the old data.
        mGifDrawableMap.clear()
        mBannerList.clear()
        if (null != banners) {
            mBannerList.addAll(banners)
        }
        // With a null pager the new items are stored, but nothing is redrawn.
        mBannerPager?.notifyDataSetChanged()
    }

    /**
     * Returns the page time in milliseconds from the banner image's duration, which the code
     * treats as seconds; for example, a duration of 5 gives 5000 ms. Out-of-range positions, and
     * items without banner, media or image, get 3500 ms.
     */
    override fun getDuration(pos: Int): Long {
        val itemCount = mBannerList.size
        if (pos >= 0 && itemCount > pos) {
            val bannerInfo = mBannerList[pos]
            val bannerList = bannerInfo.getBanner()
            val imageInfo = bannerList?.getMediaInfo()?.getImage()
            if (null != imageInfo) {
                return imageInfo.getDuration() * 1000L
            }
        }
        return 3500L
    }

    /**
     * The position is not range-checked here. An item with even one star gets the rank layout,
     * although setRankData binds only when there are at least three.
     */
    override fun getItemViewType(position: Int): Int {
        val starList = mBannerList[position].getStars()
        return if (starList.isNullOrEmpty()) {
            TYPE_NORMAL
        } else {
            TYPE_STAR_RANK
        }
    }

    /**
     * Does nothing when no GIF was recorded for the position. It stops a running animation first
     * so the restart always begins cleanly. If startFromFirstFrame throws, it falls back to
     * start(), which resumes from the current frame.
     */
    fun startRunGif(pos: Int) {
        if (mGifDrawableMap.containsKey(pos)) {
            val gifDrawable = mGifDrawableMap[pos]
            gifDrawable?.let {
                if (it.isRunning) {
                    it.stop()
                }
                try {
                    it.startFromFirstFrame()
                } catch (e: Exception) {
                    it.start()
                }
            }
        }
    }

    /**
     * Common base type, so the adapter's generic parameter covers both the banner holder and the
     * rank holder.
     */
    open inner class BaseViewHolder(itemView: View): RVBannerViewHolder(itemView) {


    }

    inner class BannerViewHolder(itemView: View): BaseViewHolder(itemView) {

        /**
         * Looked up once per holder and reused on every bind.
         */
        private val mVideoThumbIV: ImageView = getView(R.id.star_video_thumb_iv)

        fun setView(pos: Int) {
            val bannerInfo = mBannerList[pos]
            // CenterCrop runs before RoundedCorners, so the corners are cut on the already-cropped
            // image. DiskCacheStrategy.ALL keeps both the source and the transformed result on
            // disk.
            val glide = Glide.with(mVideoThumbIV.context)
                .load(bannerInfo.getImageUrl())
                .apply(RequestOptions()
                    .transform(CenterCrop(),
                        RoundedCorners(ResUtil.getDimen(R.dimen.round_radius_9).toInt()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
            glide.listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only animated results are recorded; static images add nothing to the map.
                    resource?.let {
                        if (it is GifDrawable) {
                            mGifDrawableMap.put(pos, it)
                        }
                    }
                    // Returning false lets Glide go on and place the drawable into the ImageView.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide's default behaviour.
                    return false
                }
            })
            glide.into(mVideoThumbIV)

            // The listener is replaced on every bind, so it always refers to the bannerInfo of the
            // current position. Clicks closer together than 500 ms are throttled.
            itemView.setOnClickListener(object : ThrottledClickListener("star_banner_click", 500L) {
                override fun onThrottledClick(view: View?) {
                    val bannerAction = bannerInfo.getBanner()
                    // A banner without an action object passes -1 as the action and null as the
                    // data.
                    ReferralNavigator.navigate(itemView.context,
                            bannerAction?.getAction() ?: -1,
                            bannerAction?.getData(),
                            "明星首页_banner",
                            "star_banner"
                    );

                    // The event carries the banner title, or "无" when the banner or its title is
                    // missing.
                    EventTracker.trackEvent(itemView.context, "star_home_window_banner_click", bannerAction?.getTitle() ?: "无")
                }
            })
        }

    }

    inner class StarRankViewHolder(itemView: View): BaseViewHolder(itemView) {

        /**
         * Three identical slots (popular, soar, advance), each with a clickable container, a round
         * head image, a title image and a name label.
         */
        private val mRankBgIV: ImageView
        private val mPopularView: View
        private val mPopularStarHeadIV: ImageView
        private val mPopularTitleIV: ImageView
        private val mPopularStarNameTV: TextView

        private val mSoarView: View
        private val mSoarStarHeadIV: ImageView
        private val mSoarTitleIV: ImageView
        private val mSoarStarNameTV: TextView

        private val mAdvanceView: View
        private val mAdvanceStarHeadIV: ImageView
        private val mAdvanceTitleIV: ImageView
        private val mAdvanceStarNameTV: TextView

        init {
            mRankBgIV = itemView.findViewById(R.id.rank_bg_iv)

            mPopularView = itemView.findViewById(R.id.rank_popular_v)
            mPopularStarHeadIV = itemView.findViewById(R.id.rank_popular_star_head_iv)
            mPopularTitleIV = itemView.findViewById(R.id.rank_popular_title)
            mPopularStarNameTV = itemView.findViewById(R.id.rank_popular_star_name)

            mSoarView = itemView.findViewById(R.id.rank_soar_v)
            mSoarStarHeadIV = itemView.findViewById(R.id.rank_soar_star_head_iv)
            mSoarTitleIV = itemView.findViewById(R.id.rank_soar_title)
            mSoarStarNameTV = itemView.findViewById(R.id.rank_soar_star_name)

            mAdvanceView = itemView.findViewById(R.id.rank_advance_v)
            mAdvanceStarHeadIV = itemView.findViewById(R.id.rank_advance_star_head_iv)
            mAdvanceTitleIV = itemView.findViewById(R.id.rank_advance_title)
            mAdvanceStarNameTV = itemView.findViewById(R.id.rank_advance_star_name)
        }

        fun setRankData(pos: Int) {
            val starList = mBannerList[pos].getStars()

            // Returns before touching any view when there are fewer than three stars, because the
            // three slots below index 0, 1 and 2.
            if (null == starList || starList.size < 3) {
                return
            }
            val context = itemView.context
            // Every size below scales the screen width against a 750-unit-wide design.
            val width = ImageSizer.getScreenWidth(context)
            val bgGlide = Glide.with(context)
                .load(R.drawable.star_rank_bg)
                .apply(RequestOptions()
                    .transform(CenterCrop(),
                        RoundedCorners(ResUtil.getDimen(R.dimen.round_radius_9).toInt()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
            bgGlide.into(mRankBgIV)
            // 人气明星
            var popularStar = starList[0]
            Glide.with(context)
                .load(popularStar.getThumb())
                .apply(RequestOptions.circleCropTransform()).into(mPopularStarHeadIV)
            adjustHeadIV(mPopularStarHeadIV, width)
            // For example, a 1080 px screen gives 1080 * 24 / 750 = 34.56 px. The size is applied
            // in raw pixels, so the system font scaling is not applied.
            val nameTS = width * 24 / 750f
            mPopularStarNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTS)
            mPopularStarNameTV.text = popularStar.getName()
            // The title image follows the star's own type, not the slot it sits in.
            mPopularTitleIV.setImageResource(getRankingResId(popularStar.getType()))
            adjustRankTitleIV(mPopularTitleIV, width)

            // 飙升明星
            var soarStar = starList[1]
            Glide.with(context)
                .load(soarStar.getThumb())
                .apply(RequestOptions.circleCropTransform()).into(mSoarStarHeadIV)
            adjustHeadIV(mSoarStarHeadIV, width)
            mSoarStarNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTS)
            mSoarStarNameTV.text = soarStar.getName()
            mSoarTitleIV.setImageResource(getRankingResId(soarStar.getType()))
            adjustRankTitleIV(mSoarTitleIV, width)
            // 上升最快
            var advanceStar = starList[2]
            Glide.with(mAdvanceStarHeadIV.context)
                .load(advanceStar.getThumb())
                .apply(RequestOptions.circleCropTransform()).into(mAdvanceStarHeadIV)
            adjustHeadIV(mAdvanceStarHeadIV, width)
            mAdvanceStarNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTS)
            mAdvanceStarNameTV.text = advanceStar.getName()
            mAdvanceTitleIV.setImageResource(getRankingResId(advanceStar.getType()))
            adjustRankTitleIV(mAdvanceTitleIV, width)

            // Each listener captures this bind's starList, so it opens the ranking for the star
            // shown at that moment. All three listeners take their context from mAdvanceView,
            // which lives in the same item view.
            mPopularView.setOnClickListener(object : ThrottledClickListener("star_popular_click", 500L) {
                override fun onThrottledClick(view: View?) {
                    jumpToStarRank(mAdvanceView.context, starList[0])
                }
            })

            mSoarView.setOnClickListener(object : ThrottledClickListener("star_soar_click", 500L) {
                override fun onThrottledClick(view: View?) {
                    jumpToStarRank(mAdvanceView.context, starList[1])
                }
            })

            mAdvanceView.setOnClickListener(object : ThrottledClickListener("star_advance_click", 500L) {
                override fun onThrottledClick(view: View?) {
                    jumpToStarRank(mAdvanceView.context, starList[2])
                }
            })
        }

        private fun adjustHeadIV(imageView: ImageView, width: Int) {
            val layoutParams = imageView.layoutParams
            // Makes the head a square; on a 1080 px screen, 1080 * 90 / 750 = 129.6, truncated to
            // 129 px. The left margin becomes 37.44, truncated to 37 px.
            layoutParams.width = (width * 90 / 750f).toInt()
            layoutParams.height = layoutParams.width

            // The cast throws ClassCastException if the parent layout does not supply
            // MarginLayoutParams.
            val marginParams = layoutParams as ViewGroup.MarginLayoutParams
            marginParams.leftMargin = (width * 26 / 750f).toInt()
            // Assigning the params back makes the view request a new layout with the changed size.
            imageView.layoutParams = layoutParams
        }

        private fun adjustRankTitleIV(imageView: ImageView, width: Int) {
            val layoutParams = imageView.layoutParams
            // On a 1080 px screen this gives 118 x 37 px, a 43 px left margin and a 23 px bottom
            // margin; each value is truncated toward zero.
            layoutParams.width = (width * 82 / 750f).toInt()
            layoutParams.height = (width * 26 / 750f).toInt()

            val marginParams = layoutParams as ViewGroup.MarginLayoutParams
            marginParams.leftMargin = (width * 30 / 750f).toInt()
            marginParams.bottomMargin = (width * 16 / 750f).toInt()

            imageView.layoutParams = layoutParams
        }

        // 按榜单类型选择标题图
        private fun getRankingResId(type: Int): Int {
            // Only types 1, 41 and 61 have their own title images; every other type shows the
            // popular title.
            return when(type) {
                1 -> R.drawable.icon_popular_title
                41 -> R.drawable.icon_advance_title
                61 -> R.drawable.icon_soar_title
                else -> R.drawable.icon_popular_title
            }
        }

        private fun jumpToStarRank(context: Context, svrTopStar: SvrTopStar) {
            // Opens HotStarsActivity from the star's container. The context must be able to start
            // activities, which is the case for a context that comes from an item view.
            var intent = Intent(context, HotStarsActivity::class.java)
            // HotStarsActivity receives the clicked star's type under the extra key "type".
            intent.putExtra("click_type", "index_star_tab")
            intent.putExtra("type", svrTopStar.getType())
            context.startActivity(intent)
        }
    }

    companion object {
        /**
         * View types returned by getItemViewType and checked in onCreateView; they only need to
         * differ from each other.
         */
        private const val TYPE_NORMAL = 1
        private const val TYPE_STAR_RANK = 2
    }
}
