package com.brirenix.hanju.common

import com.brirenix.hanju.rvbanner.RVBannerPager

/**
 * Common set-up of a banner pager that sits inside a scrolling list.
 */
object BannerHelper {

    /** The pager scrolls sideways only: it hands vertical scrolling to the list that holds it. */
    fun setupPager(pager: RVBannerPager?) {
        pager ?: return
        pager.isNestedScrollingEnabled = false
        pager.overScrollMode = android.view.View.OVER_SCROLL_NEVER
    }

    /** Loads the thumbnails of the rows that sit beside banners in a list. */
    @JvmField
    val pagerHelper = ThumbBinder()

    class ThumbBinder {
        fun bindSeriesThumb(series: com.brirenix.hanju.model.db.SeriesView2?, view: android.widget.ImageView) {
            com.bumptech.glide.Glide.with(view.context)
                    .load(series?.thumb)
                    .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
                    .into(view)
        }

        fun bindShortVideoThumb(video: com.brirenix.hanju.model.db.bean.HotVideoItem?, view: android.widget.ImageView) {
            com.bumptech.glide.Glide.with(view.context)
                    .load(video?.thumb)
                    .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
                    .into(view)
        }
    }
}
